package com.qualabex.services.referencedata.spi.model;

import com.qualabex.services.session.spi.model.User;

/**
 * The signed-in user with the user's RDM account and the accounts of the user's groups
 * (allAccountIds, the user's own first, separated by commas).
 */
public class RdmUser extends User {

    private int accountId;
    private String allAccountIds;

    public RdmUser() {
    }

    private static final long serialVersionUID = 1L;

    public RdmUser(User user) {
        super(user.getUsername(), user.getPassword());
        setUid(user.getUid());
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAllAccountIds() {
        return allAccountIds;
    }

    public void setAllAccountIds(String allAccountIds) {
        this.allAccountIds = allAccountIds;
    }
}
