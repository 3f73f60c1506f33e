package com.ralnoro.dmv.bdn.utils.importexport;

import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.qualabex.services.relationship.spi.model.Attribute;
import com.qualabex.services.relationship.spi.model.Attributes;
import com.qualabex.services.relationship.spi.model.DependencyType;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;
import com.ralnoro.dmv.services.bdn.importexport.spi.exception.InvalidOrMissingResourceException;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportAttribute;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportContact;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportLink;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for helping convert relationship resources to ImportExportTerms.
 */
public final class ImportExportTermHelper {

	private static final Logger _logger = LoggerFactory.getLogger(ImportExportTermHelper.class);

	/**
	 * generates an ImportExportTerm that only references the provided resource.
	 * 
	 * @param resource
	 * @return the new term
	 */
	public static ImportExportTerm generateTermFromResourceReference(final Resource resource) {
		// Only the resource is set, so name, attributes, notes and contacts stay unset.
		final ImportExportTerm importExportTerm = new ImportExportTerm();
		importExportTerm._resource = resource;
		return importExportTerm;
	}
	
	/**
	 * generate an ImportExportTerm with a name, description, requirements, status, importance,
	 * notes, attributes and contacts.
	 * @param term
	 * @param relationshipService
	 * @return the new term
	 */
	public static ImportExportTerm generateTermFromResource(final Resource term, final IRelationshipObjectService relationshipService) {
		final ImportExportTerm newTerm = new ImportExportTerm();
		String name = term.getLabel();
		if(name == null || name.length() == 0 ) {
			// An empty or missing label falls back to the last identity segment, e.g.
			// "Glossary\Finance\Revenue" gives "Revenue".
			name = getNameFromIdentity(term.getIdentity()); 
		}
		newTerm.setName(name);
		// Set the resource before the two calls below, because both read it back from the term and
		// add nothing when it is null.
		newTerm._resource = term;
		
		addTermAttributes(newTerm);
		// Associated items are not added here; addTermAssociatedItems needs a map of terms keyed
		// by identity and can only link related terms that are already in that map.
		addTermIncludedItems(newTerm, relationshipService);
		return newTerm;
	}

	/**
	 * helper method to extract the term name from the provided identity. This will return the substring
	 * following the last back slash, or, if there isn't a backslash, the entire identity is returned.
	 * @param identity
	 * @return
	 */
    public static String getNameFromIdentity(String identity) {
        // A null identity throws, and an identity ending in a backslash gives an empty name.
        int lastBackSlash = identity.lastIndexOf("\\");
        if(lastBackSlash < 0) {
        	return identity; 
        }
        return identity.substring(lastBackSlash + 1);
    }

	/**
	 * for the provided ImportExportTerm, reads the Description, Requirements, Status and Importance
	 * attributes of its resource and sets them on the term.
	 * 
	 * @param importExportTerm
	 */
	private static void addTermAttributes(final ImportExportTerm importExportTerm) {
		final Resource term = importExportTerm._resource;
		if(null == term) {
			_logger.debug("no resource associated with term - no attributes added");
			return;
		}

		final Attributes attributes = term.getAttributes();
		if (null != attributes) {
			final List<Attribute> attributeList = attributes.getAttribute();
			// If the same attribute name appears more than once, the last value wins.
			for (final Attribute attribute : attributeList) {
				if (attribute.getName().equals("Description")) {
					importExportTerm.setDescription(attribute.getValue());
				} else if (attribute.getName().equals("Requirements")) {
					importExportTerm.setRequirements(attribute.getValue());
				} else if (attribute.getName().equals("Status")) {
					importExportTerm.setStatus(attribute.getValue());
				} else if (attribute.getName().equals("Importance")) {
					importExportTerm.setImportance(attribute.getValue());
				} else {
					_logger.debug(String.format("Attribute %s related to Resource %s is not recognized and will be ignored.",
									attribute.getName(), term.getIdentity()));
				}
			}
		}
	}

	/**
	 * for the provided ImportExportTerm, searches for resources that have a term dependency (depType A) and 
	 * adds them to the term as related terms, links, tags or associated items.
	 * 
	 * @param importExportTerm
	 * @param relationshipService
	 * @param termIdentityMap terms keyed by identity, used to look up related terms
	 */
	public static void addTermAssociatedItems(final ImportExportTerm importExportTerm,
			final IRelationshipObjectService relationshipService, final Map<String, ImportExportTerm> termIdentityMap) {
		
		final Resource term = importExportTerm._resource;
		if(null == term) {
			_logger.debug("no resource associated with term - no associated items added");
			return;
		}
		
		final Resources relatedResources = relationshipService.getRelatedResourcesByDependencyType(term, DependencyType.A, false);
		if (null != relatedResources) {
			final List<Resource> dependencies = relatedResources.getResource();
			for (final Resource relatedResource : dependencies) {
				if (null == relatedResource) {
					continue;
				}
				
				// Both term types are resolved through termIdentityMap. A missing entry only logs
				// a warning, so the relation is dropped rather than failing the term.
				if ("BDNTERMREF".equals(relatedResource.getType()) || "BDNTERM".equals(relatedResource.getType())) {
					final String relatedTermIdentity = relatedResource.getIdentity();
					_logger.debug("Term {} is related to term with identity {}", importExportTerm.getFullyQualifiedTermName(), relatedTermIdentity);
					// validate the related term
					if (!StringUtils.isEmpty(relatedTermIdentity)) {
						// This is the same value as relatedTermIdentity, already checked as
						// non-empty.
						ImportExportTerm relatedTerm = termIdentityMap.get(relatedResource.getIdentity());
						if (null != relatedTerm) {
							importExportTerm.addRelatedTerm(relatedTerm);
						} else {
							_logger.warn("Unable to add related term with identity {} to term {}. The related term could not be found.",
									relatedTermIdentity, importExportTerm.getFullyQualifiedTermName());
						}
					} else {
						_logger.warn("Unable to add related term to {}. The related term had no identity.",
								importExportTerm.getFullyQualifiedTermName());
					}
					
				} else if (relatedResource.getType().equals("URI")) {
					String uri = relatedResource.getIdentity();
					if (!StringUtils.isEmpty(uri)) {
						String label = relatedResource.getLabel();
						// A link with no label uses the URI as its display text.
						String uriLabel = StringUtils.isEmpty(label) ? uri : label;
						
						_logger.debug("Adding link with url: {} to term: {}", uri, importExportTerm.getFullyQualifiedTermName());
						importExportTerm.addLink(new ImportExportLink(uriLabel, uri));
					}
					
				} else if (relatedResource.getType().equals("BDNTAG")) {
					String tag = relatedResource.getIdentity();
					if (!StringUtils.isEmpty(tag)) {
						_logger.debug("Adding tag {} to term: {}", tag, importExportTerm.getFullyQualifiedTermName());
						importExportTerm.addTag(tag);
					}
					
				} else {
					// Any other type is kept as the raw resource, not converted.
					importExportTerm.addAssociatedItem(relatedResource);
					_logger.debug("\"A\" dependency with identity {} and type {} associated with Resource {}. ",
							relatedResource.getIdentity(), relatedResource.getType(), term.getIdentity());
				}
			}
		}
	}

	/**
	 * for the provided ImportExportTerm, searches for supporting detail resources that have an included dependency (depType I) and 
	 * adds the item to the term. (Attributes, contacts, and notes).
	 * 
	 * @param importExportTerm
	 * @param relationshipService
	 */
	private static void addTermIncludedItems(final ImportExportTerm importExportTerm, final IRelationshipObjectService relationshipService) {
		final Resource term = importExportTerm._resource;
		if(null == term) {
			_logger.debug("no resource associated with term - no included items added");
			return;
		}
		
		final Resources relatedResources = relationshipService.getRelatedResourcesByDependencyType(term, DependencyType.I, false);
		if (null != relatedResources) {
			final List<Resource> dependencies = relatedResources.getResource();
			for (final Resource includedResource : dependencies) {
				if (null == includedResource) {
					continue;
				}
				// Each included item is tried on its own, so an invalid one is skipped and the
				// rest are still added.
				try {
					if ("BDNNOTE".equals(includedResource.getType())) {
						String noteText = processNoteResource(includedResource);
						if (null != noteText) {
							importExportTerm.addNote(noteText);
						} else {
							_logger.debug("invalid note resource for resource {}", includedResource.getIdentity());
						}
					} else if ("BDNATTRIB".equals(includedResource.getType())) {
						ImportExportAttribute attribute = processAttributeResource(includedResource);
						if (null != attribute) {
							importExportTerm.addAttribute(attribute);
						} else {
							_logger.debug("invalid attribute for resource {}", includedResource.getIdentity());
						}
					} else if ("BDNCONTACT".equals(includedResource.getType())) {
						ImportExportContact contact = processContactResource(includedResource, relationshipService);
						if (null != contact) {
							importExportTerm.addContact(contact);
						} else {
							_logger.debug("invalid contact for resource {}", includedResource.getIdentity());
						}
					} else {
						_logger.debug(String.format("\"I\" dependency with identity %s and type %s associated with Resource %s is not a valid \"I\" dependency and will be ignored. ",
										includedResource.getIdentity(), includedResource.getType(), term.getIdentity()));
					}
				} catch (InvalidOrMissingResourceException e) {
					// something is missing, so we won't add the dependent item
					_logger.debug(String.format("Dependent %s Resource was not added for Resource %s because %s.",
									includedResource.getType(), term.getIdentity(), e.getMessage()));
				}
			}

		}
	}
	
	/**
	 * builds an attribute from the Instructions, Value and Required attributes of the provided
	 * attribute resource.
	 * 
	 * @param attributeResource
	 * @return the attribute, or null if the resource has no attributes
	 */
	private static ImportExportAttribute processAttributeResource(Resource attributeResource) 
						throws InvalidOrMissingResourceException {
		String label = attributeResource.getLabel();
		String instructions = "";
		String defaultValue = "";
		String requiredString = "N";

		Attributes attributes = attributeResource.getAttributes() ;
		List<Attribute> attributeList = null;
		// With no attribute list the caller logs and skips the item. An empty list still goes on,
		// and then fails on the label check if the label is missing.
		if(null == attributes || null == (attributeList = attributes.getAttribute())) {
			return null;
		}
		
		// This only logs; every attribute is still read, and later duplicates overwrite earlier
		// ones.
		if(attributeList.size() > 3) {
			_logger.debug("{} Resource {} contains more than the allowed number of attributes. Some values will be ignored",
					attributeResource.getType(), attributeResource.getIdentity());
		}
		
		final List<Attribute> currentAttributes = attributeResource.getAttributes().getAttribute();
		for (final Attribute currentAttribute : currentAttributes) {
			if (null == currentAttribute) {
				continue;
			}
			if ("Instructions".equals(currentAttribute.getName())) {
				instructions = currentAttribute.getValue();
			} else if ("Value".equals(currentAttribute.getName())) {
				defaultValue = currentAttribute.getValue();
			} else if ("Required".equals(currentAttribute.getName())) {
				requiredString = currentAttribute.getValue();
			} else {
				_logger.debug("Attribute {} is unrecognized for Resource {} {} and will be ignored.",
						currentAttribute.getName(), attributeResource.getType(), attributeResource.getIdentity());
			}
		}
		
		// The label is checked only after the loop, so unrecognized attributes are logged even for
		// a resource that is then rejected.
		if (null == label ||  "".equals(label)) {
			throw new InvalidOrMissingResourceException("Label is missing from attribute");
		}
		
		// test the required value if it's missing.
		if ((null == defaultValue || defaultValue.equals("")) &&  "Y".equalsIgnoreCase(requiredString)) {
			throw new InvalidOrMissingResourceException("Required value for attribute is missing");
		}
		boolean required = "Y".equalsIgnoreCase(requiredString);
		
		return new ImportExportAttribute(label, instructions, defaultValue, required);
	}
	
	/**
	 * returns the Content attribute of the provided note resource.
	 * 
	 * @param noteResource
	 * @return content string
	 * @throws InvalidOrMissingResourceException if the Content attribute wasn't found
	 */
	private static String processNoteResource(Resource noteResource) 
			throws InvalidOrMissingResourceException {
		
		final Attributes noteAttributes = noteResource.getAttributes();
		if (null == noteAttributes) {
			throw new InvalidOrMissingResourceException("Content attribute missing on attribute");
		}
		final List<Attribute> attributes = noteAttributes.getAttribute();
		for (final Attribute currentAttribute : attributes) {
			if (null == currentAttribute) {
				continue;
			}
			// The first Content attribute is returned, and anything after it is neither read nor
			// logged. A null Content value makes the caller log an invalid note.
			if ("Content".equals(currentAttribute.getName())) {
				return currentAttribute.getValue();
			} else {
				_logger.debug(String.format("Attribute %s is unrecognized for Resource %s %s and will be ignored.",
						currentAttribute.getName(), noteResource.getType(), noteResource.getIdentity()));
			}
		}
		// The caller catches this, so the note is skipped and the other items are still processed.
		throw new InvalidOrMissingResourceException("Content attribute missing on attribute");
	}
	
	/**
	 * fetches the account and the role for the provided contact from its dependents (depType A) and
	 * returns them using the labels of the dependent resources.
	 * 
	 * @param contactResource
	 * @param relationshipService 
	 * @return new ImportExportContact (account & role), or null if the contact has no dependents
	 * @throws InvalidOrMissingResourceException if the account or role is missing
	 */
	private static ImportExportContact processContactResource(final Resource contactResource, 
																final IRelationshipObjectService relationshipService) 
					throws InvalidOrMissingResourceException {
		// Account and role come from the contact's A dependents, so each contact costs one more
		// service call.
		final Resources relatedResources = relationshipService.getRelatedResourcesByDependencyType(contactResource, DependencyType.A, false);
		if (null == relatedResources) {
			return null;
		}
		String account = "";
		String role = "";
		
		// This only logs; every dependent is still read, and a later account or role overwrites an
		// earlier one.
		if(relatedResources.getResource().size() > 2) {
			_logger.debug(String.format("%s Resource %s contains more than the allowed number of dependents. Some values will be ignored",
					contactResource.getType(), contactResource.getIdentity()));
		}
		
		final List<Resource> dependents = relatedResources.getResource();
		for (final Resource childResource : dependents) {
			if (null == childResource) {
				continue;
			}
			if (childResource.getType().equals("BDNACCOUNT")) {
				account = childResource.getLabel();
				
			} else if (childResource.getType().equals("BDNROLE")) {
				role = childResource.getLabel();
			} else {
				_logger.debug(String.format("Dependent %s Resource %s is unrecognized for Resource %s %s and will be ignored.",
								childResource.getType(), childResource.getIdentity(), contactResource.getType(), contactResource.getIdentity()));
			}
		}
		
		// Role is checked before account, so a contact missing both reports the missing role. Null
		// labels count as empty here.
		if (StringUtils.isEmpty(role)) {
			throw new InvalidOrMissingResourceException("Role not specified for contact");
		}
		if (StringUtils.isEmpty(account)) {
			throw new InvalidOrMissingResourceException("Account not specified for contact");
		}
		return new ImportExportContact(account, role);
	}
}
