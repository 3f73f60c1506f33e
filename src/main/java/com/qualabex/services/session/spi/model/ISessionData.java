package com.qualabex.services.session.spi.model;

/**
 * A client session, as session listeners see it.
 */
public interface ISessionData {

	String getId();
}
