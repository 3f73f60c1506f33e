// Stand-in for the bridge-server connection services (not part of this project): the sign-in of the user running this process.
package com.ralnoro.services.connection;

/** The operating-system identity of this process, as a security package would present it. */
public final class SecurityPackageCredential implements Credential {
    private SecurityPackageCredential() {
    }

    public static Credential getInstance() {
        return new SecurityPackageCredential();
    }

    @Override
    public String getUserName() {
        return System.getProperty("user.name");
    }
}
