package com.qualabex.rdm.server.process;

/**
 * A process that runs on the DMS server for a domain (an import data job), by its job id, as
 * WSProcessManager tracks it while it runs.
 */
public class WSProcess {

	private final String id;
	private final int domainId;
	private final WSProcessType type;

	public WSProcess(String id, int domainId, WSProcessType type) {
		this.id = id;
		this.domainId = domainId;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public int getDomainId() {
		return domainId;
	}

	public WSProcessType getType() {
		return type;
	}
}
