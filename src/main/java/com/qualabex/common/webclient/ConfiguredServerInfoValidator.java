package com.qualabex.common.webclient;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;

/**
 * Checks a named server, such as a monitor server: a name, then the host and port.
 */
public class ConfiguredServerInfoValidator extends ServerInfoValidator {

	@Override
	public void validate(Object target, Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name", "name.required", "A name is required.");
		super.validate(target, errors);
	}
}
