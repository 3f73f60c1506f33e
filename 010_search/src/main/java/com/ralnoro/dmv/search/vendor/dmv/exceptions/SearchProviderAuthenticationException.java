/*
 * An authentication failure that carries the Throwable raised by each search provider, keyed by a
 * string per provider. The map is copied when the exception is built and again on each read, so
 * neither the caller nor a reader can change the stored entries.
 */
package com.ralnoro.dmv.search.vendor.dmv.exceptions;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.AuthenticationException;

public class SearchProviderAuthenticationException extends AuthenticationException {
	private Map<String, Throwable> _exceptionProviders;
	
	private static final long serialVersionUID = -1317424902684554770L;

	public SearchProviderAuthenticationException(Map<String,Throwable> providerExceptions) {
		this(providerExceptions, null);
	}
	
	public SearchProviderAuthenticationException(Map<String, Throwable> providerExceptions, String msg) {
			super(msg);
			_exceptionProviders = new HashMap<String, Throwable>(providerExceptions);
	}

	public Map<String, Throwable> getExceptionProviders() {
		return new HashMap<String, Throwable>(_exceptionProviders);
	}
}
