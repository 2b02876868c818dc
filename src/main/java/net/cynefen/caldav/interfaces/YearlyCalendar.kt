/*
 * Callback contract that delivers yearly day data, as DayYearly lists keyed in a SparseArray, with
 * an integer hash code.
 */
package net.cynefen.caldav.interfaces

import android.util.SparseArray
import net.cynefen.caldav.entity.DayYearly

interface YearlyCalendar {
    fun updateYearlyCalendar(events: SparseArray<ArrayList<DayYearly>>, hashCode: Int)
}
