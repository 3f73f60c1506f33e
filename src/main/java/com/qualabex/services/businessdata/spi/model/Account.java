package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A glossary account; authId is the user's id on the authentication server.
 */
public class Account implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String type;
    public String authId;
    public String email;
    public String phone;
    public String address;
    public int defaultRoleId;
    public boolean notify;
    public Date createDate;
    public boolean enabled;
}
