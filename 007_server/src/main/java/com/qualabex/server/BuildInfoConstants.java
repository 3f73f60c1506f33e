/*
 * Fixed build values that BuildInfo formats into its version string.
 */
package com.qualabex.server;

class BuildInfoConstants {
	private BuildInfoConstants() {
	}

	public static final String BUILD_INFO_NAME = "Web Studio Application";
	public static final String BUILD_INFO_VERSION = "2.4";
	/**
	 * Null leaves the bracketed tag out.
	 */
	public static final String BUILD_INFO_EXTRA = null;
	public static final int BUILD_INFO_BUILD = 10;
}
