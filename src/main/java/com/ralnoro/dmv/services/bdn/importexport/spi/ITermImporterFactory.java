package com.ralnoro.dmv.services.bdn.importexport.spi;

/**
 * Creates the importer for a file type.
 */
public interface ITermImporterFactory {

    ITermImporter newTermImporter();

    /** @param extension the file name ending, such as ".xml" */
    ITermImporter newTermImporter(String extension);
}
