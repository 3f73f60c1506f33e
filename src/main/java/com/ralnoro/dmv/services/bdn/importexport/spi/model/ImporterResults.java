package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What an importer read: the terms, the terms it could not read, and the references to terms that
 * the document names without defining them.
 */
public class ImporterResults {

    private final List<ImportExportTerm> successfulImports;
    private final List<ImportResultDetail> failures;
    private List<ImportExportTerm> termReferences = new ArrayList<ImportExportTerm>();

    public ImporterResults(List<ImportExportTerm> successfulImports, List<ImportResultDetail> failures) {
        this.successfulImports = successfulImports;
        this.failures = failures;
    }

    public List<ImportExportTerm> getSuccessfulImports() { return successfulImports; }
    public List<ImportResultDetail> getFailures() { return failures; }
    public List<ImportExportTerm> getTermReferences() { return termReferences; }
    public void setTermReferences(List<ImportExportTerm> termReferences) { this.termReferences = termReferences; }
}
