// Stand-in for the TableServer interface (the server is not part of this project): how DriverConnect may complete a connect string.
package com.ralnoro.SASTableServer;

public enum DriverCompletionOptions {
    DriverCompletionOptionsTKTS_DRIVER_NOPROMPT
}
