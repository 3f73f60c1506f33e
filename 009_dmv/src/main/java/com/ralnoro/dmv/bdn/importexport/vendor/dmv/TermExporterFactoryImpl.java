/*
 * Hands out XML term exporters, each built around a new relationship service from the
 * Spring-injected relationship service factory. Every public creation path ends in
 * newXMLTermExporter, so the field must be injected before any call.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv;

import com.ralnoro.dmv.bdn.importexport.vendor.dmv.exporters.XMLTermExporter;
import com.ralnoro.dmv.bdn.importexport.vendor.dmv.relationships.BusinessDataRelationshipServiceFactory;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporterFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * An {@link ITermExporter} factory implementation that is responsible for
 * creating different kinds of term exporters
 */
public class TermExporterFactoryImpl implements ITermExporterFactory {
	
	@Autowired @Qualifier("BDNRelationshipService")
	protected BusinessDataRelationshipServiceFactory _relationshipServiceFactory;
	
	@Override
	public ITermExporter newTermExporter(String extension) {
		// The match is exact and case-sensitive, and extension must not be null. Any other value
		// falls through to the default, which is also the XML exporter.
		if (extension.equals(".xml")) {
			return newXMLTermExporter();
		}
		
		return newTermExporter();
	}
	
	@Override
	public ITermExporter newTermExporter() {
		return newXMLTermExporter();
	}
	
	public XMLTermExporter newXMLTermExporter() {
		return new XMLTermExporter(_relationshipServiceFactory.newRelationshipService());
	}
}
