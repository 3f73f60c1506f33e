/*
 * Carries one monitor rule as plain fields, with a getter and a setter for each and no checks, so
 * a field reads null or zero until it is set. It is a separate class from the dashboard Rule of
 * the same simple name.
 */
package com.qualabex.services.monitor.spi.model;

import java.io.Serializable;

/**
 * A monitor rule: its expression and the group and user it belongs to.
 */
public class Rule implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * A plain int, so an unset rule reads as 0 rather than null.
     */
    private int ruleID;
    private String description;
    private String ruleType;
    private String expression;
    private String group;
    private String user;

    public int getRuleID() { return ruleID; }

    public void setRuleID(int ruleID) { this.ruleID = ruleID; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getRuleType() { return ruleType; }

    public void setRuleType(String ruleType) { this.ruleType = ruleType; }

    public String getExpression() { return expression; }

    public void setExpression(String expression) { this.expression = expression; }

    public String getGroup() { return group; }

    public void setGroup(String group) { this.group = group; }

    public String getUser() { return user; }

    public void setUser(String user) { this.user = user; }
}
