package com.qualabex.services.relationship.spi.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * How a resource depends on the resources of a dependency: A associated (related terms, tags,
 * links, items), D dependent on (a parent that makes the resource a non-root), I included (notes,
 * contacts, attributes), P parent.
 */
@XmlType(name = "dependencyType")
@XmlEnum
public enum DependencyType {
    A, D, I, P
}
