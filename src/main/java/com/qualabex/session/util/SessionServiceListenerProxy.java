package com.qualabex.session.util;

import com.qualabex.services.session.spi.model.ISessionEventListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the listeners told of session starts and ends; one bean shared by the session services.
 */
public class SessionServiceListenerProxy {

	private final Collection<ISessionEventListener> _listeners = new CopyOnWriteArraySet<ISessionEventListener>();

	public boolean registerListener(ISessionEventListener listener) {
		return _listeners.add(listener);
	}

	public boolean unregisterListener(ISessionEventListener listener) {
		return _listeners.remove(listener);
	}

	public Collection<ISessionEventListener> getListeners() {
		return _listeners;
	}
}
