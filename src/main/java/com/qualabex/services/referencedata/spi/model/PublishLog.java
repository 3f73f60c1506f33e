/*
 * Holds one log line as the user, the text and a java.util.Date, each null until set. Date is
 * mutable and the getter returns the stored object, so changing it changes the entry.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.Date;

/**
 * One line of a domain's publish log.
 */
public class PublishLog {

    private String user;
    private String text;
    private Date date;

    public PublishLog() {
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
