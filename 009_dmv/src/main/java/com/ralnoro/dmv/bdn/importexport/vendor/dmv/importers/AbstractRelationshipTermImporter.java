/*
 * Rebuilds import results from whatever the relationship service holds after an import. Every
 * BDNTERM resource becomes a full term and every BDNTERMREF resource becomes a term reference,
 * both through ImportExportTermHelper. Subclasses supply the service through
 * getRelationshipService and call extractTerms after writing their data.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.importers;

import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;
import com.ralnoro.dmv.bdn.utils.importexport.ImportExportTermHelper;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermImporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImporterResults;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRelationshipTermImporter implements ITermImporter {

   /**
    * The logger is named after the runtime subclass, not this abstract class.
    */
   protected Logger _logger = LoggerFactory.getLogger(this.getClass());

   /**
    * Requires access to an initialized relationshipService
    * @return {@link IRelationshipObjectService}
    */
   abstract public IRelationshipObjectService getRelationshipService();

   protected ImporterResults extractTerms() {
      List<ImportExportTerm> terms = new ArrayList<ImportExportTerm>();
      List<ImportExportTerm> termReferences = new ArrayList<ImportExportTerm>();

      // The results reflect all resources of these types in the service, not only those from the
      // latest import.
      Resources bdnTermResources = getRelationshipService().getResourcesByType("BDNTERM");
      for (Resource resource : bdnTermResources.getResource()) {
         terms.add(ImportExportTermHelper.generateTermFromResource(resource, getRelationshipService()));
      }

      Resources bdnTermRefResources = getRelationshipService().getResourcesByType("BDNTERMREF");
      for (Resource resource : bdnTermRefResources.getResource()) {
         termReferences.add(ImportExportTermHelper.generateTermFromResourceReference(resource));
      }

      // The second list passed to ImporterResults is always empty here; term references are set
      // separately.
      ImporterResults ir = new ImporterResults(terms, new ArrayList<>());
      ir.setTermReferences(termReferences);
      return ir;
   }

}
