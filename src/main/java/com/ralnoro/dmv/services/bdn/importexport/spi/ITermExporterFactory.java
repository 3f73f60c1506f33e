package com.ralnoro.dmv.services.bdn.importexport.spi;

/**
 * Creates the exporter for a file type.
 */
public interface ITermExporterFactory {

    ITermExporter newTermExporter();

    /** @param extension the file name ending, such as ".xml" */
    ITermExporter newTermExporter(String extension);
}
