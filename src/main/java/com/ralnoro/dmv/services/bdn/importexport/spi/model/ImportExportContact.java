/*
 * Serializable pair of account name and role name for one contact of a term; the no-argument
 * constructor leaves both null, the other sets both.
 */
package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import java.io.Serializable;

/**
 * A contact of a term, by account name and role name.
 */
public class ImportExportContact implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Plain strings, stored as given with no lookup or check.
     */
    private String accountName;
    private String role;

    public ImportExportContact() {
    }

    public ImportExportContact(String accountName, String role) {
        this.accountName = accountName;
        this.role = role;
    }

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
}
