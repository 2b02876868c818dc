/*
 * Holds the email address and display name read from a contact when the attendee is built; both
 * fields are final, so an attendee never changes afterwards.
 */
package net.cynefen.caldav.entity;

import com.net.eyou.contactdata.model.ContactInfoWrapper;

import java.io.Serializable;

/**
 * An attendee of a calendar event.
 */
public class Attendee implements Serializable {

    private final String email;
    private final String showName;

    public Attendee(ContactInfoWrapper contact) {
        email = contact.getEmail();
        showName = contact.getName();
    }

    public String getEmail() {
        return email;
    }

    public String getShowName() {
        return showName;
    }
}
