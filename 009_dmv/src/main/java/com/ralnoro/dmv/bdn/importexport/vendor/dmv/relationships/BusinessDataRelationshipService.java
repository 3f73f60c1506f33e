/*
 * Keeps an in-memory graph of resources and their dependencies on a private
 * NonpersistentRelationshipStore, which every service instance creates empty for itself. Resources
 * enter through createResource, which builds them with the injected object factory, or through
 * updateResources, which also stores every resource reachable through their dependencies. Queries
 * read back copies that the store rebuilds. Deleting cascades: a stored resource holding a D
 * dependency on a deleted one is deleted too, repeated until no such dependers remain.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.relationships;

import com.qualabex.services.relationship.spi.IRelationshipObjectFactory;
import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.qualabex.services.relationship.spi.model.Dependency;
import com.qualabex.services.relationship.spi.model.DependencyType;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BusinessDataRelationshipService implements IRelationshipObjectService {

	private IRelationshipObjectFactory _factory = null;
	/**
	 * Only the constructor sets this, so resources put through one service cannot be seen through
	 * another.
	 */
	private NonpersistentRelationshipStore resources;
	
	public BusinessDataRelationshipService(IRelationshipObjectFactory factory) {
		this._factory = factory;
		this.resources = new NonpersistentRelationshipStore();
	}
	
	@Override
	public IRelationshipObjectFactory getObjectFactory() {
		return _factory;
	}

	@Override
	public Resource createResource(String label, String type, String identity) {
		// Only type and identity are checked, because the store keys entries on them; the label
		// may be null or empty.
		if (null == type || type.length() == 0) {
			throw new IllegalArgumentException("The type must be specified to create a resource.");
		} else if (null == identity || identity.length() ==0) {
			throw new IllegalArgumentException("The identity must be specified to create a resource.");
		} else {
			Resource resource = _factory.createResource(label, type, identity);
			this.resources.putResource(resource);
			// Returns the stored copy rather than the factory's object. If the type and identity
			// already existed, the result carries the merged label and attributes and every
			// dependency recorded so far.
			return this.resources.getResource(resource);
		}
	}

	public boolean deleteResources(Resources resources) {
		// Reverse index from each resource to the stored resources that declare a D dependency on
		// it, e.g. X depending (D) on Y gives Y → [X]. It is built over all stored types before
		// anything is deleted, because deleting drops the links it reads. Keys are matched by
		// Resource equality.
		Map<Resource, List<Resource>> dependents = new HashMap<Resource, List<Resource>>();
		for (Resource r : this.resources.getResourcesByTypes(this.resources.getTypes()).getResource()) {
			Resources deps = this.getRelatedResourcesByDependencyType(r, DependencyType.D, false);
			if (deps != null) {
				for (Resource d : deps.getResource()) {
					if (!dependents.containsKey(d)) {
						dependents.put(d, new ArrayList<Resource>());
					}

					dependents.get(d).add(r);
				}
			}
		}
		
		return this.deleteResources(resources, dependents);
	}

	public Resources getRelatedResources(Resource resource, boolean recursive) {
		Resources retval = new Resources();
		// Passing null for both filters follows every dependency type and every resource type.
		this.resources.getRelatedResourcesGeneral(resource, recursive, retval, null, null);
		return retval;
	}

	public Resources getRelatedResourcesByDependencyType(Resource resource,
			DependencyType dependencyType, boolean recursive) {
		return this.getRelatedResourcesByDependencyTypes(resource, Arrays.asList(dependencyType), recursive);
	}

	public Resources getRelatedResourcesByDependencyTypes(Resource resource,
			List<DependencyType> dependencyTypes, boolean recursive) {
		return this.resources.getRelatedResourcesGeneral(resource, recursive, new Resources(), dependencyTypes, null);
	}

	public Resources getRelatedResourcesByTypes(Resource resource,
			List<String> types, boolean recursive) {
		return this.resources.getRelatedResourcesGeneral(resource, recursive, new Resources(), null, types);
	}

	public Resource getResource(String type, String identity) {
		return this.resources.getResource(type, identity);
	}

	/**
	 * Looks each given resource up by type and identity and drops those not stored, so the result
	 * can be shorter than the input.
	 */
	public Resources getResources(Resources resources) {
		Resources retval = new Resources();
		for (Resource r : resources.getResource()) {
			Resource cached = this.resources.getResource(r);
			if (cached != null) {
				retval.getResource().add(cached);
			}
		}
		return retval;
	}

	@Override
	public Resources getResourcesByType(String type) {
		return this.resources.getResourcesByTypes(Arrays.asList(type));
	}

	public Resources getResourcesByTypes(List<String> types) {
		return this.resources.getResourcesByTypes(types);
	}

	public List<String> getTypes() {
		return this.resources.getTypes();
	}

	@Override
	public boolean updateResources(Resources resources) {
		// Null input stores nothing and returns false; otherwise the result is always true.
		if (resources != null) {
			return this.updateResources(resources.getResource());
		} else {
			return false;
		}
	}
	
	
	/**
	 * Deletes the batch, then recursively deletes the dependers found in depLookup, which still
	 * reflects the store before the first pass. Returns false if a resource in this batch was not
	 * stored; the result of the recursive passes is ignored.
	 */
	private boolean deleteResources(Resources toDelete, Map<Resource, List<Resource>> depLookup) {
		boolean retval = true;
		
		Resources dependerResources = new Resources();
		
		for (Resource r : toDelete.getResource()) {
			if (depLookup.containsKey(r)) {
				for (Resource d : depLookup.get(r)) {
					// Dependers already in this batch are deleted in this pass, and dependers no
					// longer stored were deleted earlier, so neither is queued again.
					if (!toDelete.getResource().contains(d) && this.resources.getResource(d) != null) {
						dependerResources.getResource().add(d);
					}
				}
			}
			
			retval &= this.resources.deleteResource(r);
		}
		
		if (dependerResources.getResource().size() > 0) {
			this.deleteResources(dependerResources, depLookup);
		}
		
		return retval;
	}
	
	/**
	 * Builds the closure of resources reachable through dependencies of any type. It appends them
	 * to initialSet itself and returns that list, and alreadyFound stops the same resource from
	 * being collected twice through dependencies, so cycles end.
	 */
	private List<Resource> findUpdateResources(List<Resource> initialSet, HashSet<Resource> alreadyFound) {
		List<Resource> newSet = new ArrayList<Resource>();
		
		for (Resource r : initialSet) {
			if (r.getDependencies() != null) {
				for (Dependency d : r.getDependencies().getDependency()) {
					for (Resource c : d.getResources()) {
						if (!alreadyFound.contains(c)) {
							alreadyFound.add(c);
							newSet.add(c);
						}
					}
				}
			}
		}
		
		if (!newSet.isEmpty()) {
			initialSet.addAll(findUpdateResources(newSet, alreadyFound));
		}
		
		return initialSet;
	}
	
	private boolean updateResources(List<Resource> toUpdate) {
		boolean retval = false;
		List<Resource> all = findUpdateResources(toUpdate, new HashSet<Resource>());
		
		// Each put merges with any existing entry and reads links from the resource objects passed
		// in, not from the store.
		for (Resource r : all) {
			this.resources.putResource(r);
		}
		
		retval = true;
		return retval;
	}
	
	

	@Override
	public Resources getRootResourcesByTypes(List<String> types) {
		Resources retval = new Resources();
		// These copies carry dependencies rebuilt by the store. A D entry whose targets are all
		// gone still marks the resource as dependent, because the store keeps the type entry even
		// when it resolves no resources.
		for (Resource r : this.resources.getResourcesByTypes(types).getResource()) {
			boolean isDependent = false;
			if (r.getDependencies() != null) {
				for (Dependency d : r.getDependencies().getDependency()) {
					isDependent |= d.getType() == DependencyType.D ? true : false;
				}
			}
			
			if (!isDependent) {
				retval.getResource().add(r);
			}
		}
		
		return retval;
	}
}
