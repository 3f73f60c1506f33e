package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The dependencies of a resource, one per dependency type in general.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dependencies")
public class Dependencies implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<Dependency> dependency;

    /** The live list, created on first use. */
    public List<Dependency> getDependency() {
        if (dependency == null) {
            dependency = new ArrayList<Dependency>();
        }
        return dependency;
    }
}
