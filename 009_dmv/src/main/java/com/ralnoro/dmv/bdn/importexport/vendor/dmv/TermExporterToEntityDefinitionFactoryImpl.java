package com.ralnoro.dmv.bdn.importexport.vendor.dmv;

import com.ralnoro.dmv.bdn.importexport.vendor.dmv.entitydefinitions.EntityDefinitionServiceFactory;
import com.ralnoro.dmv.bdn.importexport.vendor.dmv.exporters.EntityDefinitionTermExporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporterFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Factory implementation to produce an eD object compatible XML payload from a
 * Term or CF (i.e. the DF Entity definition XML).
 * 
 */
public class TermExporterToEntityDefinitionFactoryImpl implements
		ITermExporterFactory {
	/**
	 * Filled in by Spring from the bean named "EntityDefinitionService". It must be injected
	 * before any exporter is created.
	 */
	@Autowired
	@Qualifier("EntityDefinitionService")
	protected EntityDefinitionServiceFactory _entityDefinitionServiceFactory;

	/**
	 * Every extension, including null, gets the same entity definition exporter.
	 */
	@Override
	public ITermExporter newTermExporter(String extension) {
		// The extension is ignored; the same format is always returned.
		return newXMLTermExporter();
	}

	@Override
	public ITermExporter newTermExporter() {
		return newXMLTermExporter();
	}

	public EntityDefinitionTermExporter newXMLTermExporter() {
		// Each call wraps a new entity definition service, so exporters never share a service
		// instance.
		return new EntityDefinitionTermExporter(
				_entityDefinitionServiceFactory.newEntityDefinitionService());
	}
}
