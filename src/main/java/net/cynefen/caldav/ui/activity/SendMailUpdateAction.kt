package net.cynefen.caldav.ui.activity

import net.cynefen.caldav.utils.eventsHelper

internal class SendMailUpdateAction constructor(private val activity: EventActivity) : () -> Unit {

    /**
     * Saves the current event, then runs the follow-up action.
     */
    override fun invoke() {
        // SendMailDoneAction is passed in rather than run here, so it runs only when updateEvent
        // calls it.
        activity.eventsHelper.updateEvent(
            activity.mEvent, true,
            SendMailDoneAction(activity)
        )
    }
}
