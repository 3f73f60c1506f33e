package com.qualabex.common.spring.beans;

import com.qualabex.common.spring.annotations.Log;

import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.util.ReflectionUtils;

/**
 * Gives each field marked with @Log the slf4j Logger of the bean's class. It runs before
 * the processor that calls @PostConstruct methods, so the logger is there when they run.
 */
public class LogInjector implements BeanPostProcessor, PriorityOrdered {

	@Override
	public int getOrder() {
		return Ordered.HIGHEST_PRECEDENCE;
	}

	@Override
	public Object postProcessBeforeInitialization(final Object bean, String beanName) throws BeansException {
		ReflectionUtils.doWithFields(bean.getClass(), field -> {
			ReflectionUtils.makeAccessible(field);
			field.set(bean, LoggerFactory.getLogger(bean.getClass()));
		}, field -> field.isAnnotationPresent(Log.class));
		return bean;
	}
}
