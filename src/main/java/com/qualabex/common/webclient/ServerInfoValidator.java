package com.qualabex.common.webclient;

import com.qualabex.services.configuration.spi.model.ConfiguredServer;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * Checks a server's host and port: the host must be given, the port must be a number from 1 to
 * 65535.
 */
public class ServerInfoValidator implements Validator {

	@Override
	public boolean supports(Class<?> clazz) {
		return ConfiguredServer.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(Object target, Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "host", "host.required", "A host is required.");
		Object port = errors.getFieldValue("port");
		try {
			int portNumber = Integer.parseInt(String.valueOf(port).trim());
			if (portNumber < 1 || portNumber > 65535) {
				errors.rejectValue("port", "port.range", "The port must be a number from 1 to 65535.");
			}
		} catch (NumberFormatException e) {
			errors.rejectValue("port", "port.invalid", "The port must be a number from 1 to 65535.");
		}
	}

	/**
	 * Checks the server that the form object holds at the given property path.
	 */
	public void validate(Object target, Errors errors, String path) {
		errors.pushNestedPath(path);
		try {
			validate(target, errors);
		} finally {
			errors.popNestedPath();
		}
	}
}
