/*
 * Adapter that keeps the given FlexSession and asks it for its id on every getId call; it stores
 * no id of its own.
 */
package com.qualabex.session.util;

import com.qualabex.services.session.spi.model.ISessionData;

import flex.messaging.FlexSession;

/**
 * A Flex client session seen as ISessionData.
 */
public class FlexSessionWrapper implements ISessionData {

	private final FlexSession _session;

	public FlexSessionWrapper(FlexSession session) {
		_session = session;
	}

	@Override
	public String getId() {
		return _session.getId();
	}
}
