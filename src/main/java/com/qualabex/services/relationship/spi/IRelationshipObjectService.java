package com.qualabex.services.relationship.spi;

import com.qualabex.services.relationship.spi.model.DependencyType;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;

import java.util.List;

/**
 * A store of resources and their dependencies.
 */
public interface IRelationshipObjectService {

    IRelationshipObjectFactory getObjectFactory();

    /** Creates and stores a resource; type and identity must not be empty. */
    Resource createResource(String label, String type, String identity);

    /** Stores the resources and everything their dependencies reach. */
    boolean updateResources(Resources resources);

    Resources getResourcesByType(String type);

    /** The resources of the types that depend (D) on no other resource. */
    Resources getRootResourcesByTypes(List<String> types);

    Resources getRelatedResourcesByDependencyType(Resource resource, DependencyType dependencyType, boolean recursive);

    Resources getRelatedResourcesByDependencyTypes(Resource resource, List<DependencyType> dependencyTypes, boolean recursive);
}
