/*
 * JAXB registry with one factory method for each relationship document class. Each method returns
 * a new instance with no fields set, ready for its setters or lists.
 */
package com.qualabex.services.relationship.spi.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the classes of the relationship document.
 */
@XmlRegistry
public class ObjectFactory {

    public Resources createResources() { return new Resources(); }
    public Resource createResource() { return new Resource(); }
    public Attributes createAttributes() { return new Attributes(); }
    public Attribute createAttribute() { return new Attribute(); }
    public Dependencies createDependencies() { return new Dependencies(); }
    public Dependency createDependency() { return new Dependency(); }
}
