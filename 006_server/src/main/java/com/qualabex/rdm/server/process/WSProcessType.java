/*
 * The kinds of process. IMPORT is the only one.
 */
package com.qualabex.rdm.server.process;

public enum WSProcessType {

	IMPORT
	
}
