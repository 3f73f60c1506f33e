/*
 * Ties each data job to its file name and resolves that name to a path through the service lookup
 * on every call.
 */
package com.qualabex.rdm.server.util;

import com.qualabex.common.server.util.ServiceLookupUtil;

public enum DataJob {
	
	IMPORT_DOMAIN_VALUES("RD_ImportDomainValues.djf"),
	PUBLISH_DOMAIN_VERSION("RD_PublishDomainVersion.djf");
	
	private String jobName;
	
	private DataJob(String jobName) {
		this.jobName = jobName;
	}
	
	public String getPath() {
		return ServiceLookupUtil.getRdmServicePath(jobName);
	}
	
	public String toString() {
		// The path is returned instead of the constant's name.
		return this.getPath();
	}

}
