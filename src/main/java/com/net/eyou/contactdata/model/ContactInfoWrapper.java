package com.net.eyou.contactdata.model;

import java.io.Serializable;

/**
 * A contact as the pickers show it: address and display name.
 */
public class ContactInfoWrapper implements Serializable {

    private final String email;
    private final String name;

    private ContactInfoWrapper(String email, String name) {
        this.email = email;
        this.name = name;
    }

    /** A contact that need not be stored: just an address and a name. */
    public static ContactInfoWrapper buildTempContact(String email, String name) {
        return new ContactInfoWrapper(email, name);
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
