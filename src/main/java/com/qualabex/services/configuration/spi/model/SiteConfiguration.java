package com.qualabex.services.configuration.spi.model;

/**
 * The configuration of the whole site.
 */
public class SiteConfiguration {
}
