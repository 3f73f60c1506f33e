package com.ralnoro.dmv.relationship.ox;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The type of a lineage relationship: A associated, D data flow (dependency).
 */
@XmlType(name = "relationshipType")
@XmlEnum
public enum RelationshipType {
    A, D
}
