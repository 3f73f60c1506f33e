/*
 * Pushes a list of import/export terms into the relationship service as resources and returns the
 * service's BDNTERM resources marshalled to XML. Each term becomes either a bare BDNTERMREF
 * reference, if it already exists in BDN, or a full BDNTERM resource. A full resource carries four
 * fixed attributes and dependency groups for parent, associations and child items. All resources
 * are built with relationshipService.createResource, then written with updateResources. They are
 * read back by type before marshalling, so export also stores the terms as a side effect.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.exporters;

import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.qualabex.services.relationship.spi.model.Attribute;
import com.qualabex.services.relationship.spi.model.Attributes;
import com.qualabex.services.relationship.spi.model.Dependencies;
import com.qualabex.services.relationship.spi.model.Dependency;
import com.qualabex.services.relationship.spi.model.DependencyType;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportAttribute;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportContact;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportLink;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;

import java.util.List;

public class XMLTermExporter implements ITermExporter {

   /**
    * Single service used for every step: building resources, writing them, rereading them and
    * marshalling the XML.
    */
   private IRelationshipObjectService relationshipService;
   
   /**
    * Constructor
    * @param relationshipService
    */
   public XMLTermExporter(IRelationshipObjectService relationshipService) {
      this.relationshipService = relationshipService;
   }   

   /** (non-Javadoc)
    * @see com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter#exportTerms(java.util.List)
    */
   @Override
   public String exportTerms(List<ImportExportTerm> terms) {   
      // The XML comes from the Resources returned by createResources, which is what the service
      // returns after the update, not the locally built list.
      Resources resources = createResources(terms);
      String xml = relationshipService.getObjectFactory().marshallResourcesToString(resources);
      return xml;
   }
   
   /**
    * Creates the resources
    * @param terms
    * @return Resources object
    */
   private Resources createResources(List<ImportExportTerm> terms)   {
      // Resources are built in input order and sent in one updateResources call. The result is
      // then replaced by a fresh getResourcesByType("BDNTERM") read, so reference resources sent
      // in the update are not part of what is returned.
      Resources resources = new Resources();
      for (ImportExportTerm term : terms) {         
         Resource res = generateResourceFromTerm(term);
         resources.getResource().add(res);
      }
      // set resources in DMV
      relationshipService.updateResources(resources);
      
      // get resources from DMV
      resources = relationshipService.getResourcesByType("BDNTERM");
      return resources;
   }
   
   private Resource generateResourceFromTerm(ImportExportTerm term) {
      Resource resource = null;
      // A term already in BDN becomes only a BDNTERMREF with a null label, keyed by its fully
      // qualified name, carrying none of the term's attributes or dependencies.
      if (term.getExistsInBDN()) {
         resource = relationshipService.createResource(null, "BDNTERMREF", term.getFullyQualifiedTermName());
      } else {
         // A new term becomes a BDNTERM labelled with its short name, with the four attributes
         // from generateAttributes and the dependency groups from generateDependencies.
         resource = relationshipService.createResource(term.getName(), "BDNTERM", term.getFullyQualifiedTermName());
         Attributes attributes = generateAttributes(term);
         resource.setAttributes(attributes);
         Dependencies dependencies = generateDependencies(term);
         resource.setDependencies(dependencies);
      }
      return resource;
   }

   /**
    * @param term
    * @return {@link Dependencies}
    */
   private Dependencies generateDependencies(ImportExportTerm term) {
      // The result holds an optional P (parent) dependency, then always one A (associations) and
      // one I (children) dependency, either of which may have no resources.
      Dependencies dependencies = new Dependencies();
      // parent
      ImportExportTerm parent = term.getParent();
      if (parent != null) {
         String parentFullyQualifiedName = parent.getFullyQualifiedTermName();
         // A parent with a null or empty fully qualified name adds no P dependency at all.
         if (parentFullyQualifiedName != null && parentFullyQualifiedName.length() > 0) {
            Dependency parentDep = new Dependency();
            parentDep.setType(DependencyType.P);
            Resource resource = relationshipService.createResource(null, "BDNTERMREF", parentFullyQualifiedName);
            parentDep.getResources().add(resource);
            dependencies.getDependency().add(parentDep);
         }
      }
      
      // relatedTerms & Associated Items
      Dependency associations = new Dependency();
      associations.setType(DependencyType.A);
      if (term.getRelated() != null) {
         for (ImportExportTerm associatedTerm : term.getRelated()) {
            // Null related terms and related terms with an empty name are skipped rather than
            // producing a reference.
            if (associatedTerm == null) {
               continue;
            }
            String associatedTermFullyQualifiedName = associatedTerm.getFullyQualifiedTermName();
            if (associatedTermFullyQualifiedName != null && associatedTermFullyQualifiedName.length() > 0) {
               // The reference label is the last path segment, e.g. "Finance\Revenue" gives the
               // label "Revenue" and the name "Finance\Revenue".
               Resource resource = relationshipService.createResource(makeShortTermName(associatedTermFullyQualifiedName), "BDNTERMREF", associatedTermFullyQualifiedName);
               associations.getResources().add(resource);
            }
         }
      }
      // Associated items are added as they are, with no null check, so getAssociatedItems must
      // return a collection.
      associations.getResources().addAll(term.getAssociatedItems());
      
      if (term.getTags() != null) {
         for (String tag : term.getTags()) {
            Resource resource = relationshipService.createResource(null, "BDNTAG", tag);
            associations.getResources().add(resource);
         }
      }
      
      if (term.getLinks() != null) {
         for (ImportExportLink link : term.getLinks()) {
            // Each link becomes a URI resource labelled with the link label and named by its URL.
            Resource resource = relationshipService.createResource(link.getLabel(), "URI", link.getUrl());
            associations.getResources().add(resource);
         }
      }
      
      dependencies.getDependency().add(associations);
            
      Dependency children = new Dependency();      
      children.setType(DependencyType.I);
      if (term.getNotes() != null) {
         int idx = 0;
         for (String note : term.getNotes()) {            
            // Child names append a backslash, the kind and a per-kind counter to the term name,
            // e.g. term "Finance\Revenue" with two notes gives "Finance\Revenue\Note0" and
            // "Finance\Revenue\Note1". Contacts and attributes restart their own counters at 0.
            Resource resource = relationshipService.createResource(null, "BDNNOTE", term.getFullyQualifiedTermName() + '\\' + "Note" + idx);
            Attribute attr = new Attribute();
            attr.setName("Content");
            attr.setValue(note);            
            // The container is created only when the new resource has none, so any attributes it
            // already carries are kept and Content is appended.
            if (resource.getAttributes() == null) {
               resource.setAttributes(new Attributes());
            }
            resource.getAttributes().getAttribute().add(attr);
            children.getResources().add(resource);
            idx++;
         }
      }
           
      if (term.getContacts() != null) {
         int idx = 0;
         for (ImportExportContact contact : term.getContacts()) {         
            Resource resource = relationshipService.createResource(null, "BDNCONTACT", term.getFullyQualifiedTermName() + '\\' + "Contact" + idx);
            Dependency contactDependent = new Dependency();
            contactDependent.setType(DependencyType.A);
            // Account and role each become a resource whose label and name are the same value,
            // grouped under an A dependency inside the contact resource.
            contactDependent.getResources().add(relationshipService.createResource(contact.getAccountName(), "BDNACCOUNT", contact.getAccountName()));
            contactDependent.getResources().add(relationshipService.createResource(contact.getRole(), "BDNROLE", contact.getRole()));
            if (resource.getDependencies() == null) {
               resource.setDependencies(new Dependencies());
            }
            resource.getDependencies().getDependency().add(contactDependent);
            children.getResources().add(resource);
            idx++;
         }
      }
      
      if (term.getAttribs() != null) {
         int idx = 0;
         for (ImportExportAttribute attribute : term.getAttribs()) {            
            // Each attribute resource gets the attribute label and three attributes, Instructions,
            // Value and Required; Required is stored as "Y" or "N".
            Resource resource = relationshipService.createResource(attribute.getLabel(), "BDNATTRIB", term.getFullyQualifiedTermName() + '\\' + "Attribute" + idx);
            Attributes attrs = new Attributes();
            Attribute instructions = new Attribute();
            instructions.setName("Instructions");
            instructions.setValue(attribute.getInstructions());
            attrs.getAttribute().add(instructions);
            Attribute value = new Attribute();
            value.setName("Value");
            value.setValue(attribute.getValue());
            attrs.getAttribute().add(value);
            Attribute required = new Attribute();
            required.setName("Required");
            required.setValue(attribute.getRequired() ? "Y" : "N");
            attrs.getAttribute().add(required);
            resource.setAttributes(attrs);
            children.getResources().add(resource);
            idx++;
         }
      }
      
      dependencies.getDependency().add(children);
      
      return dependencies;
   }
   
   /**
    * Strips out the hierarchy of a term name 
    * @param path
    * @return the last part of the path, or an empty string
    */
   private String makeShortTermName(String path) {
      String shortName = "";
      // The regex "\\\\" matches one backslash, so "A\B\C" gives "C". An empty path gives [""] and
      // so "". A path of only backslashes splits to an empty array, and the guard then returns "".
      // The path must not be null.
      String[] parts = path.split("\\\\");
      if (parts.length > 0) {
         shortName = parts[parts.length-1];
      }      
      return shortName;
   }
   
   /**
    * Generates the attributes
    * @param term
    * @return Attributes
    */
   private Attributes generateAttributes(ImportExportTerm term) {
      // All four attributes are always added in this fixed order, holding whatever the term's
      // getters return.
      Attributes attributes = new Attributes();
      
      // Description
      Attribute description = new Attribute();
      description.setName("Description");
      description.setValue(term.getDescription());      
      attributes.getAttribute().add(description);
      
      // requirements
      Attribute requirements = new Attribute();
      requirements.setName("Requirements");
      requirements.setValue(term.getRequirements());      
      attributes.getAttribute().add(requirements);
      
      // status
      Attribute status = new Attribute();
      status.setName("Status");
      status.setValue(term.getStatus());
      attributes.getAttribute().add(status);
      
      // importance
      Attribute importance = new Attribute();
      importance.setName("Importance");
      importance.setValue(term.getImportance());      
      attributes.getAttribute().add(importance);
      
      return attributes;
   }

   /**
    * The options string has no effect here; the call is the same as the one-argument export.
    */
   @Override
   public String exportTerms(List<ImportExportTerm> terms, String options) {     
      return exportTerms(terms); 
   }

}
