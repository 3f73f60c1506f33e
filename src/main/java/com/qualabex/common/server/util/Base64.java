/*
 * Encodes strings to Base64 text and back, using UTF-8 bytes.
 */
package com.qualabex.common.server.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of strings, in UTF-8.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeString(String value) {
		return java.util.Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeString(String value) {
		// The MIME decoder ignores line breaks and other non-alphabet characters, so wrapped text
		// still decodes.
		return new String(java.util.Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
	}
}
