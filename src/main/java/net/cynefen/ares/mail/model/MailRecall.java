/*
 * Holds four text fields, each with a getter and a setter. All are null until set, and no field is
 * checked or converted. MailRecallAdapter shows the name, address and status of each entry.
 */
package net.cynefen.ares.mail.model;

/**
 * One recipient of a mail and its recall status.
 */
public class MailRecall {

    private String address;
    private String name;
    private String status;
    private String assoc_queue;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssoc_queue() {
        return assoc_queue;
    }

    public void setAssoc_queue(String assoc_queue) {
        this.assoc_queue = assoc_queue;
    }
}
