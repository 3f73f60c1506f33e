package com.qualabex.services.session.spi.model;

/**
 * Told when a client session starts and ends.
 */
public interface ISessionEventListener {

	void onSessionCreated(ISessionData sessionData);

	void onSessionDestroyed(ISessionData sessionData);
}
