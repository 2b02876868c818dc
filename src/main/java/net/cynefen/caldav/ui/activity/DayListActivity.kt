/*
 * Shows a DayFragmentsHolder in the fr_daylist container and passes it a day code built from the
 * intent's "code" extra.
 */
package net.cynefen.caldav.ui.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import net.cynefen.caldav.helpers.Formatter
import net.cynefen.caldav.ui.fragment.DayFragmentsHolder
import net.cynefen.lcaldav.R

class DayListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daylist)
        val dateCode: String? = intent.getStringExtra("code")
        val dh = DayFragmentsHolder()
        val bundle = Bundle()
        // Turns the incoming code into a date-time and then into a day code; if the extra is
        // absent, null is stored under day_code.
        val dayCode: String? =
            dateCode?.let { Formatter.getDateTimeFromCode(it) }?.let { Formatter.getDayCodeFromDateTime(it) };
        bundle.putString("day_code", dayCode);
        dh.setArguments(bundle);
        val fr = supportFragmentManager.beginTransaction();
        fr.replace(R.id.fr_daylist, dh);
        fr.commit();
        // Tapping the back image just finishes this activity.
        findViewById<ImageView>(R.id.daylist_back).setOnClickListener { v -> finish() }
    }
}
