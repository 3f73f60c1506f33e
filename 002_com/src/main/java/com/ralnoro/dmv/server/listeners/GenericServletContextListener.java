/*
 * Turns the servlet container's context start and stop events into two protected hooks for
 * subclasses to override, and logs the Java runtime location at startup before the start hook
 * runs.
 */
package com.ralnoro.dmv.server.listeners;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericServletContextListener implements ServletContextListener {
    /**
     * Built from the runtime class, so a subclass's messages are logged under the subclass's name.
     */
    protected Logger _logger = LoggerFactory.getLogger(this.getClass());
    
    public GenericServletContextListener() {
    }

    public void contextDestroyed(ServletContextEvent event) {
        onServletContextDestroyed(event.getServletContext());
    }

    public void contextInitialized(ServletContextEvent event) {
        _logger.info("Current JRE path: {}", System.getProperty("java.home"));

        // Runs after the JRE path is logged, so that line comes first in the log.
        onServletContextInitialized(event.getServletContext());
    }

    // Hook for subclasses; called when the servlet context starts.
    protected void onServletContextInitialized(ServletContext servletContext) {

    }

    // Hook for subclasses; called when the servlet context is destroyed.
    protected void onServletContextDestroyed(ServletContext servletContext) {

    }
}
