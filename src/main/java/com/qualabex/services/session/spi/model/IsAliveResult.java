package com.qualabex.services.session.spi.model;

import java.io.Serializable;

/**
 * Whether the data management server answers a user, with its product version, or why not.
 */
public class IsAliveResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isAlive;
    public String message;
    public String cause;
    public int serverMajorProductVersion;
    public int serverMinorProductVersion;
}
