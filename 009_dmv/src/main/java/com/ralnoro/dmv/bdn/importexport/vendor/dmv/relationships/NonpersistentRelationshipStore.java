/*
 * Holds resources and their dependency links in memory, keyed by type and then identity. Each
 * entry keeps only label, identity, type and attributes. Links live separately in a relationship
 * table keyed by type concatenated with identity, and are re-attached whenever an entry is turned
 * back into a Resource. Storing an existing type and identity merges the two entries, and a put
 * only ever adds links. A cache of rebuilt resources is cleared on every put or delete; it lets
 * lookups return the same object for a key, which stops the rebuild from looping on cyclic
 * dependencies.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.relationships;

import com.qualabex.services.relationship.spi.model.Attribute;
import com.qualabex.services.relationship.spi.model.Attributes;
import com.qualabex.services.relationship.spi.model.Dependencies;
import com.qualabex.services.relationship.spi.model.Dependency;
import com.qualabex.services.relationship.spi.model.DependencyType;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NonpersistentRelationshipStore {
	
	// top map String is the type (i.e. Table, Ruleset, etc)
	// Inner map String is the Identity of the resource
	private Map<String, Map<String, StoredResource>> resources;  
	
	// Table of all the relationships, top map String is a concatenation of the type and
	// identity of the resource, inner map holds per dependency type a list of [type, identity]
	// pairs of related items (i.e. [[Ruleset, name][Ruleset, name2]])
	private Map<String, Map<DependencyType, List<String[]>>> relationships; 
	
	// Resource object cache for a single operation
	private Map<String, Resource> resourceCache;
	
	public NonpersistentRelationshipStore() {
		this.resources = new HashMap<String, Map<String, StoredResource>>();
		this.relationships = new HashMap<String, Map<DependencyType, List<String[]>>>();
		this.resourceCache = new HashMap<String, Resource>();
	}

	// Non-service based methods for manipulating the underlying datastore
	public boolean deleteResource(Resource r) {
		// The cache is cleared first because cached Resources may list r among their dependencies.
		this.resourceCache = new HashMap<String, Resource>();
		if (this.resources.containsKey(r.getType())) {
			if (this.resources.get(r.getType()).containsKey(r.getIdentity())) {
				this.resources.get(r.getType()).remove(r.getIdentity());
				
				if (this.resources.get(r.getType()).size() == 0) {
					this.resources.remove(r.getType());
				}
				
				// Only r's outgoing links are dropped. Links that other resources hold to r stay
				// in the table, but r no longer resolves, so getDependencies and
				// getRelatedResourcesGeneral skip it.
				if (this.relationships.containsKey(r.getType() + r.getIdentity())) {
					this.relationships.remove(r.getType()+r.getIdentity());
				}
				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public Resource getResource(String type, String identity) {
		if (this.resources.containsKey(type)) {
			// The cache is checked only once the type exists, and its entries hold until the next
			// put or delete.
			if (this.resourceCache.containsKey(type + identity)) {
				return this.resourceCache.get(type + identity);
			} else {
				StoredResource stored = this.resources.get(type).get(identity);
				// Rebuilding also caches the new object, so later lookups in the same operation
				// return this instance.
				return stored == null ? null : stored.toResource();
			}
		} else {
			return null;
		}
	}
	
	public Resource getResource(Resource r) {
		return this.getResource(r.getType(), r.getIdentity());
	}
	
	public boolean putResource(Resource r) {
		if (!this.resources.containsKey(r.getType())) {
			this.resources.put(r.getType(), new HashMap<String, StoredResource>());
		}
		
		this.resourceCache = new HashMap<String, Resource>();
		StoredResource sr = new StoredResource(r);
		if (this.resources.get(r.getType()).containsKey(r.getIdentity())) {
			// The incoming resource takes priority. For example, stored attributes {a, b} and new
			// {b, c} merge to [new b, c, a], and a null or empty new label keeps the stored one.
			sr = mergeResources(sr, this.resources.get(r.getType()).get(r.getIdentity()));
		}
		this.resources.get(r.getType()).put(r.getIdentity(), sr);
		
		// Links come from r's own dependency list and are added to those already recorded, so
		// re-putting r without a dependency does not remove that dependency.
		this.createDependencies(r);
		
		return true;
	}
	
	/**
	 * Depth-first walk of the relationship table from r that adds matching related resources to
	 * retval and returns it. A null depTypes or types means no filter on that field. When
	 * recursive, the filters apply at every level, so only paths made wholly of matching links are
	 * followed.
	 */
	public Resources getRelatedResourcesGeneral(Resource r, boolean recursive, Resources retval, List<DependencyType> depTypes, List<String> types) {
		if (this.relationships.containsKey(r.getType()+r.getIdentity())) {
			Map<DependencyType, List<String[]>> rels = this.relationships.get(r.getType()+r.getIdentity());
			
			for (DependencyType dt : rels.keySet()) {
				// This bit checks to see if this is a dependency type the caller is looking for
				if (depTypes == null || (depTypes != null && depTypes.contains(dt))) {
					for (String pair[] : rels.get(dt)) {
						// Checking to see if the type of the related resource is one the caller is looking for
						if (types == null || (types != null && types.contains(pair[0]))) {
							Resource related = this.getResource(pair[0], pair[1]);
							
							// Collected resources are neither added nor walked again, which ends
							// recursion on cycles; within one operation getResource hands back the
							// cached instance for a key. Targets that are no longer stored resolve
							// to null and are skipped.
							if (related != null && !retval.getResource().contains(related)) {
								retval.getResource().add(related);
								
								if (recursive) {
									retval = this.getRelatedResourcesGeneral(related, recursive, retval, depTypes, types);
								}
							}
						}
					}
				}
			}
		}
		
		return retval;
	}
	
	public Resources getResourcesByTypes(List<String> types) {
		Resources retval = new Resources();
		
		for (String type : types) {
			if (this.resources.containsKey(type)) {
				for (StoredResource r : this.resources.get(type).values()) {
					// Each entry is rebuilt through toResource, which skips the cache lookup but
					// replaces the entry's cache slot.
					retval.getResource().add(r.toResource());
				}
			}
		}

		return retval;
	}

	public List<String> getTypes() {
		List<String> retval = new ArrayList<String>();
		
		for (String s : this.resources.keySet()) {
			retval.add(s);
		}
		
		return retval;
	}
	
	
	
	// Internal data store relationship handlers
	private void createDependencies(Resource resource) {
		// Same type-plus-identity key that deleteResource, getDependencies and
		// getRelatedResourcesGeneral use to find links.
		String resourceId = String.format("%s%s", resource.getType(), resource.getIdentity());
		
		if (resource.getDependencies() != null) {
			for (Dependency d : resource.getDependencies().getDependency()) {
				for (Resource r : d.getResources()) {
					this.createDependency(resourceId, d.getType(), r.getType(), r.getIdentity());
				}
			}
		}
	}
	
	/**
	 * Creates the nested map and list if needed, then appends the [type, identity] pair unless an
	 * equal pair is already listed, so repeated puts do not duplicate links.
	 */
	private void createDependency(String sourceKey, DependencyType depType, String targetType, String targetIdentity) {
		if (!this.relationships.containsKey(sourceKey)) {
			this.relationships.put(sourceKey, new HashMap<DependencyType, List<String[]>>());
		}
		
		if (!this.relationships.get(sourceKey).containsKey(depType)) {
			this.relationships.get(sourceKey).put(depType, new ArrayList<String[]>());
		}
		
		List<String[]> relTable = this.relationships.get(sourceKey).get(depType);
		boolean contains = false;
		for (String[] s : relTable) {
			contains |= Arrays.equals(s, new String[]{targetType, targetIdentity});
		}
		if (!contains) {
			relTable.add(new String[]{targetType, targetIdentity});
		}
	}
	
	/**
	 * Resolves each recorded pair to a live Resource. Returns null when the key has no links at
	 * all, but keeps a Dependency for a type even if none of its targets is still stored.
	 */
	private Dependencies getDependencies(String type, String identity) {
		String relKey = type + identity;
		Dependencies retval = new Dependencies();
		if (!this.relationships.containsKey(relKey)) {
			return null;
		}
		for (DependencyType dt : this.relationships.get(relKey).keySet()) {
			if (this.relationships.get(relKey).containsKey(dt)) {
				Dependency d = new Dependency();
				d.setType(dt);
				for (String[] pair: this.relationships.get(relKey).get(dt)) {
					Resource r = this.getResource(pair[0], pair[1]);
					if (r != null)
						d.getResources().add(r);
				}
				retval.getDependency().add(d);
			}
		}

		
		return retval;
	}

	// Helper functions
	private StoredResource mergeResources(StoredResource priority, StoredResource secondary) {
		// Helpers for constructing the base resource
		String label;
		String identity;
		String type;
		Attributes attrs;
		
		if (priority.label != null && !priority.label.equals("")) {
			label = priority.label;
		} else {
			label = secondary.label;
		}
		
		identity = priority.identity == null ? secondary.identity : priority.identity;
		type = priority.type == null ? secondary.type : priority.type;

		// We must deal with all kinds of weird null/not-null cases
		if (priority.attributes == null && secondary.attributes == null) {
			attrs = null;
		} else {
			// attrs is null only when neither side has attributes, so the loops below always have
			// a list to write to.
			attrs = new Attributes();
		}
		List<String> attrNames = new ArrayList<String>();
		
		if (priority.attributes != null) {
			for (Attribute a : priority.attributes.getAttribute()) {
				attrs.getAttribute().add(a);
				attrNames.add(a.getName());
			}
		}
		if (secondary.attributes != null) {
			for (Attribute a : secondary.attributes.getAttribute()) {
				// Attributes are matched by name. The priority side's attributes come first, and a
				// secondary attribute is kept only if its name is not already taken.
				if (!attrNames.contains(a.getName())) {
					attrs.getAttribute().add(a);
					attrNames.add(a.getName());
				}
			}
		}
		
		return new StoredResource(label, identity, type, attrs);
	}
	
	/**
	 * A non-static inner class, so toResource can fill the enclosing store's cache and read its
	 * relationship table.
	 */
	private class StoredResource {
		public String label;
		public String identity;
		public String type;
		public Attributes attributes;
		
		public StoredResource(String label, String identity, String type, Attributes attributes) {
			this.label = label;
			this.identity = identity;
			this.type = type;
			this.attributes = attributes;
		}
		
		public StoredResource(Resource r) {
			this.label = r.getLabel();
			this.identity = r.getIdentity();
			this.type = r.getType();
			this.attributes = r.getAttributes();
		}
		
		public Resource toResource() {
			Resource retval = new Resource();
			// The object is cached before its dependencies are built. If a dependency leads back
			// to this key, getResource returns this half-built object instead of rebuilding it,
			// which ends the recursion.
			resourceCache.put(this.type+this.identity, retval);
			retval.setIdentity(this.identity);
			retval.setLabel(this.label);
			retval.setType(this.type);
			retval.setAttributes(this.attributes);
			retval.setDependencies(getDependencies(this.type, this.identity));
			return retval;
		}
	}
}
