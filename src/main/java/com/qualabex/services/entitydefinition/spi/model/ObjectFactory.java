/*
 * Gives JAXB one create method for each model class of the entity definition document, each
 * returning a new empty object.
 */
package com.qualabex.services.entitydefinition.spi.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the classes of the entity definition document.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The root type, the only one marked XmlRootElement.
     */
    public Datafluxdocument createDatafluxdocument() { return new Datafluxdocument(); }
    public Prop createProp() { return new Prop(); }
    public Entity createEntity() { return new Entity(); }
    public AttributeGroup createAttributeGroup() { return new AttributeGroup(); }
    public Fields createFields() { return new Fields(); }
    public Field createField() { return new Field(); }
}
