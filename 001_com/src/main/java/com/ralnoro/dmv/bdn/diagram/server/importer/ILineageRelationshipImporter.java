package com.ralnoro.dmv.bdn.diagram.server.importer;

import com.qualabex.services.relationship.spi.model.RelationshipItem;

/**
 * Callers must tell failure (null) apart from an empty array, which means the XML held no records.
 */
public interface ILineageRelationshipImporter {

    /**
     * import diagram items
     * @param xmlString relationship content XML
     * @return RelationshipItem[] null means failure
     *                            zero length RelationshipItem means no records and no failure
     *                            non-null RelationshipItem[] means success
     */
    public RelationshipItem[] importItems(String xmlString);

}
