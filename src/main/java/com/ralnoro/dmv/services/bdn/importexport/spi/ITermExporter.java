package com.ralnoro.dmv.services.bdn.importexport.spi;

import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;

import java.util.List;

/**
 * Writes terms as an export document.
 */
public interface ITermExporter {

    String exportTerms(List<ImportExportTerm> terms) throws Exception;

    /** @param entityType the kind of document, where the format has several */
    String exportTerms(List<ImportExportTerm> terms, String entityType) throws Exception;
}
