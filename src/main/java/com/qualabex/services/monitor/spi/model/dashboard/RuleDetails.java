package com.qualabex.services.monitor.spi.model.dashboard;

import java.io.Serializable;

/**
 * The names and descriptions of a dashboard rule and of the task it runs in.
 */
public class RuleDetails implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public String description;
    public String displayName;
    public String taskName;
    public String taskDescription;
    public String taskDisplayName;
    public String taskCode;
}
