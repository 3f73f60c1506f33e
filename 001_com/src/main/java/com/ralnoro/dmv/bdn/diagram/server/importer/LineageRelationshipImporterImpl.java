/*
 * Turns relationship XML into linked RelationshipItem objects. It unmarshals the XML into models
 * through the injected factory. Each resource becomes one item, shared through a map keyed by
 * upper-cased id plus upper-cased type. Each relationship node adds a Relationship to one side
 * that points at the other. The result holds every distinct item met, or null when unmarshalling
 * returns null.
 */
package com.ralnoro.dmv.bdn.diagram.server.importer;

import com.qualabex.services.relationship.spi.model.Relationship;
import com.qualabex.services.relationship.spi.model.RelationshipItem;
import com.ralnoro.dmv.relationship.ox.RelationshipModel;
import com.ralnoro.dmv.relationship.ox.RelationshipModels;
import com.ralnoro.dmv.relationship.ox.RelationshipNode;
import com.ralnoro.dmv.relationship.ox.RelationshipObjectFactory;
import com.ralnoro.dmv.relationship.ox.RelationshipType;
import com.ralnoro.dmv.relationship.ox.Resource;
import com.ralnoro.dmv.relationship.ox.ResourceAttribute;
import com.ralnoro.dmv.relationship.ox.ResourceAttributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Lineage importer
 */
public class LineageRelationshipImporterImpl implements ILineageRelationshipImporter {
	
	@Autowired
	private RelationshipObjectFactory _relationshipObjectFactory;
	
	protected Logger _logger = LoggerFactory.getLogger(getClass());
	
	public LineageRelationshipImporterImpl() {
	}
	
	/**
	 * import relationship items
	 * @param xmlString relationship content XML
	 */
	@Override
	public RelationshipItem[] importItems(String xmlString) {
	
		// Passed to every lookup, so a resource seen in several models or nodes resolves to the
		// same item object.
		Map<String,RelationshipItem> relItemMap = new HashMap<String,RelationshipItem>();
		
		RelationshipModels models = _relationshipObjectFactory.unMarshallRelationshipModelsFromString(xmlString);
		
		// A null here is the failure signal of the interface; a parsed but empty model list yields
		// an empty array instead.
		if (models == null) {
			return null;
		}
		
		for (RelationshipModel model : models.getRelationshipModel()) {
				
			
			RelationshipItem leftItem = getRelationshipItemForResource(model.getResource(), relItemMap);
			// Models whose resource has a null id or null type are skipped entirely, including
			// their nodes.
			if (leftItem == null){
				continue;
			}
			
			// if there are relationship units...
			if (model.getRelationshipNodes() != null) {
				// iterate over each relationship node
				for (RelationshipNode node : model.getRelationshipNodes().getRelationshipNode()) {
					Relationship r = new Relationship();	
					r.typeOfRelationship = node.getType().toString();
					RelationshipItem rightItem = getRelationshipItemForResource(node.getResource(), relItemMap);
					if (rightItem == null) {
						continue;
					}
					
					// A DF_TERM target with type A always stores the link on the right item
					// pointing back to the left, whatever the direction value.
					if ( (rightItem.type.equals("DF_TERM")) && (node.getType() == RelationshipType.A) ){
						// add backward relationship 
						r.item = leftItem;
						rightItem.addRelated(r);
						
					} else if ( (!rightItem.type.equals("DF_TERM") && !leftItem.type.equals("DF_TERM")) || (node.getType() == RelationshipType.A) ) {
						// Direction 2 stores the link on the right item pointing to the left; any
						// other value stores it on the left item pointing to the right.
						if (node.getDirection() == 2) {
							r.item = leftItem;
							rightItem.addRelated(r);

						} else {
							r.item = rightItem;
							leftItem.addRelated(r);		
						}
					} else {
						// bdn term <---> non-bdn term relationship of another type is invalid
						_logger.warn("invalid relationship type for BDN Term {} type expected: {}, type found: {}", leftItem.name, RelationshipType.A.toString(), node.getType().toString());
					}	
				}			
			}
			// Set even when the model has no nodes, marking items that appeared as a model's own
			// resource.
			leftItem.populated = true;
		}
		
		return relItemMap.values().toArray(new RelationshipItem[0]);
	}

	
	/**
	 * get/create relationshipItem for the resource provided
	 */
	private RelationshipItem getRelationshipItemForResource(Resource resource, Map<String,RelationshipItem> map){
		
		// An empty id is still accepted here; only null id or type is rejected.
		if (resource.getId() == null || resource.getType() == null) {
			return null;
		}
		
		String keyId = StringUtils.isEmpty(resource.getId()) ? resource.getResourceId() : resource.getId();
		// Example: id "ab1" and type "Table" give key "AB1TABLE".
		String itemKey = StringUtils.upperCase(keyId) + resource.getType().toUpperCase();
		
		if (map.containsKey(itemKey) == false) {
			
			RelationshipItem item = new RelationshipItem();
			
			String itemId = resource.getId();
			// Resources with an empty id are keyed and identified by their resource id.
			item.id = StringUtils.isEmpty(itemId) ? resource.getResourceId() : itemId;
			
			item.name = resource.getLabel();
			
			ResourceAttributes attributes = resource.getResourceAttributes();
			if (attributes != null) {
				for (ResourceAttribute att : attributes.getResourceAttribute()) {
					// Null attributes and empty names are skipped, but a null value is still
					// added.
					if (att == null) {
						continue;
					}
					String name = att.getName();
					String value = att.getValue();
					if (StringUtils.isEmpty(name)) {
						continue;
					}
					item.addAttribute(name, value);
				}
			}
			item.type = resource.getType();
			
			map.put(itemKey, item);
			return item;
		} else {
			// A repeat keeps the first item's label and attributes; later occurrences do not
			// update them.
			return map.get(itemKey);
		}
	
	}
	
	
}
