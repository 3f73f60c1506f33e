/*
 * Formats the build constants into a single version string.
 */
package com.qualabex.server;

public class BuildInfo {
	public static String getFullVersion() {
		String s = BuildInfoConstants.BUILD_INFO_NAME + " version " + BuildInfoConstants.BUILD_INFO_VERSION
				+ " (build " + BuildInfoConstants.BUILD_INFO_BUILD + ")";

		// The extra tag is null, so this returns "Web Studio Application version 2.4 (build 10)".
		if (null != BuildInfoConstants.BUILD_INFO_EXTRA) {
			s += " [" + BuildInfoConstants.BUILD_INFO_EXTRA + "]";
		}

		return s;
	}
}
