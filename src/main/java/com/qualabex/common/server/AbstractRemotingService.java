package com.qualabex.common.server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the Flex remoting services: a logger named by the concrete service, and the logging of
 * the exceptions a call reports to its client.
 */
public abstract class AbstractRemotingService {

	protected Logger _logger = LoggerFactory.getLogger(this.getClass());

	protected void logException(Throwable t) {
		_logger.error(t.getMessage(), t);
	}
}
