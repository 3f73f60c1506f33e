package com.ralnoro.dmv.search.vendor.dmv.exceptions;

import org.springframework.security.authentication.InsufficientAuthenticationException;

/**
 * An partial authentication exception is just an Authentication exception that implies for
 * some reason authentication was not correctly performed
 */
public class PartialAuthenticationException extends InsufficientAuthenticationException {
	private static final long serialVersionUID = -6522680127362480807L;

	/**
	 * As an AuthenticationException subtype, this is caught by any handler that catches
	 * authentication failures.
	 */
	public PartialAuthenticationException(String msg) {
	   super(msg);
	}
	
	public PartialAuthenticationException(String msg, Throwable t) {
		super(msg,t);
	}
}
