package com.qualabex.common.server.flex;

import com.qualabex.services.session.spi.ISessionService;

import flex.messaging.FactoryInstance;
import flex.messaging.FlexContext;
import flex.messaging.FlexFactory;
import flex.messaging.FlexSession;
import flex.messaging.config.ConfigMap;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Hands BlazeDS the Spring bean of the root context that a remoting destination names (its
 * "source" property, by default the destination id). A destination of scope "session" gets one
 * bean per Flex session; a session service so created is told when its session starts and ends.
 */
public class SpringFlexFactory implements FlexFactory {

	@Override
	public void initialize(String id, ConfigMap configMap) {
	}

	@Override
	public FactoryInstance createFactoryInstance(String id, ConfigMap properties) {
		FactoryInstance instance = new FactoryInstance(this, id, properties);
		instance.setSource(properties.getPropertyAsString(SOURCE, id));
		instance.setScope(properties.getPropertyAsString(SCOPE, SCOPE_APPLICATION));
		return instance;
	}

	@Override
	public Object lookup(FactoryInstance instance) {
		if (!SCOPE_SESSION.equals(instance.getScope())) {
			return bean(instance);
		}
		FlexSession session = FlexContext.getFlexSession();
		String attribute = getClass().getName() + "." + instance.getId();
		synchronized (session) {
			Object bean = session.getAttribute(attribute);
			if (bean == null) {
				bean = bean(instance);
				session.setAttribute(attribute, bean);
				if (bean instanceof ISessionService) {
					final ISessionService sessionService = (ISessionService) bean;
					sessionService.created();
					session.addSessionDestroyedListener(new flex.messaging.FlexSessionListener() {
						@Override
						public void sessionCreated(FlexSession created) {
						}

						@Override
						public void sessionDestroyed(FlexSession destroyed) {
							sessionService.destroy();
						}
					});
				}
			}
			return bean;
		}
	}

	private static Object bean(FactoryInstance instance) {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(FlexContext.getServletContext()).getBean(instance.getSource());
	}
}
