package com.ralnoro.dmv.bdn.importexport.vendor.dmv;

import com.ralnoro.dmv.bdn.importexport.vendor.dmv.importers.TransformingXMLTermImporter;
import com.ralnoro.dmv.bdn.importexport.vendor.dmv.importers.XMLTermImporter;
import com.ralnoro.dmv.bdn.importexport.vendor.dmv.relationships.BusinessDataRelationshipServiceFactory;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermImporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermImporterFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.Resource;

/**
 * Concrete implementation of {@link ITermImporterFactory} that is responsible
 * for creating instances of various types of term importers.
 */
public class TermImporterFactoryImpl implements ITermImporterFactory {
	
	@Autowired
	@Qualifier("BDNRelationshipService")
	protected BusinessDataRelationshipServiceFactory _relationshipServiceFactory;
	private Resource defaultXSLT;
	
	/**
	 * The only constructor is private, so other classes cannot create an instance with new. The
	 * default XSLT is fixed here and never changes afterwards.
	 */
	private TermImporterFactoryImpl(Resource defaultXSLT) {
		this.defaultXSLT = defaultXSLT;
	}
	
	/**
	 * Default implementation that returns an XML importer
	 *
	 * @return an ITermImporter.
	 */
	@Override
	public ITermImporter newTermImporter() {
		return newXMLTermImporter();
	}
	
	/**
	 * Returns an appropriate importer
	 *
	 * @param extension the file extension.
	 * @return an ITermImporter.
     */
	public ITermImporter newTermImporter(String extension) {
		// Unlike the exporter factory, the extension is trimmed and compared ignoring case, so "
		// .XML " selects XML. Every other extension also gets the XML importer. A null extension
		// throws NullPointerException.
		if (extension.trim().equalsIgnoreCase(".xml")) {
			return newXMLTermImporter();
		}
		
		return newTermImporter();
	}
	
	public XMLTermImporter newXMLTermImporter() {
		return new XMLTermImporter(_relationshipServiceFactory.newRelationshipService());
	}
	
	public TransformingXMLTermImporter newTransformingTermImporter() {
		// Uses the XSLT given at construction for the transformation.
		return new TransformingXMLTermImporter(this.defaultXSLT, _relationshipServiceFactory.newRelationshipService());
	}
	
	/**
	 * The given resource is used in place of the default XSLT, for this importer only.
	 */
	public TransformingXMLTermImporter newTransformingTermImporter(Resource resource) {
		return new TransformingXMLTermImporter(resource, _relationshipServiceFactory.newRelationshipService());
	}
}
