// Stand-in for the bridge-server connection services (not part of this project): who signs in.
package com.ralnoro.services.connection;

public interface Credential {
    String getUserName();
}
