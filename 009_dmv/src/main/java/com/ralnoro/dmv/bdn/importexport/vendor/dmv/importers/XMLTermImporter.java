/*
 * Imports term XML into the relationship service and reports what it then holds. The XML is
 * unmarshalled into Resources by the service's object factory and written with updateResources.
 * importTerms then delegates to extractTerms for the result. checkCollisions reports which root
 * BDNTERM resources have labels in a given list. Both public entry points write the data to the
 * service first.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.importers;

import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;
import com.ralnoro.dmv.services.bdn.importexport.spi.ImportCollisionActions;
import com.ralnoro.dmv.services.bdn.importexport.spi.exception.SchemaValidationException;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImporterResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XMLTermImporter extends AbstractRelationshipTermImporter {

   /**
    * Package-private and returned by getRelationshipService, which extractTerms in the base class
    * uses.
    */
   IRelationshipObjectService relationshipService;

   /**
    * Constructor
    */
   public XMLTermImporter(IRelationshipObjectService relationshipService) {
      this.relationshipService = relationshipService;
   }
   
   /**
    * Imports terms into DMV
    * @param data
    * @param extendedAttributes
    * @throws SchemaValidationException
    * @return ImporterResults
    */
   @Override
   public ImporterResults importTerms(String data, List<String> extendedAttributes, ImportCollisionActions collisionAction)
   throws SchemaValidationException {      
      // The unmarshalled resources are written before extraction, so the returned terms include
      // this data along with everything else of those types in the service.
      Resources resources = this.relationshipService.getObjectFactory().unMarshallResourcesFromString(data);       
      this.relationshipService.updateResources(resources);      
      return extractTerms();
      
   }
   
   @Override
   public IRelationshipObjectService getRelationshipService() {
      return relationshipService;
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.dmv.services.bdn.importexport.spi.ITermImporter#checkCollisions(java.lang.String, java.util.List)
    */
   @Override
   public List<String> checkCollisions(String data, List<String> extendedAttributes) throws SchemaValidationException {
      Resources resources = this.relationshipService.getObjectFactory().unMarshallResourcesFromString(data);
      // The data is stored before the check, so collisions are looked for in the service state
      // that already includes the just-written resources.
      this.relationshipService.updateResources(resources);      
      List<String> labels = new ArrayList<String>();
      
      // The extendedAttributes list serves as the set of labels to match against.
      List<Resource> collisions = checkCollisions(extendedAttributes);
      for (Resource resource : collisions) {
         labels.add(resource.getLabel());
      }
      return labels;
   }
   
   /**
    * @param labels
    * @return list of resources with labels that match the labels list
    * @throws SchemaValidationException
    */
   private List<Resource> checkCollisions(List<String> labels) throws SchemaValidationException {
      List<Resource> collisions = new ArrayList<Resource>();
      Resources resources = this.relationshipService.getRootResourcesByTypes(Arrays.asList("BDNTERM"));
      List<Resource> resourceList = resources.getResource();
      // The set collapses duplicate labels, and each root resource is added at most once, in
      // service order. For example, labels ["Revenue","Revenue"] with roots Revenue and Cost give
      // [Revenue].
      Set<String> labelSet = new HashSet<String>(labels);
      
      for (Resource resource : resourceList) {
         if (labelSet.contains(resource.getLabel())) {
            collisions.add(resource);
         }
      }
      
      return collisions;
   }
}
