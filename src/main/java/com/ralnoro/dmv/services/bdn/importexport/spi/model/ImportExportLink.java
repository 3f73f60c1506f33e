/*
 * Serializable label and URL pair for one link of a term; the empty constructor leaves both null.
 */
package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import java.io.Serializable;

/**
 * A link of a term: a label and a URL.
 */
public class ImportExportLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    /**
     * Kept as a plain string, so any text is accepted and nothing parses it.
     */
    private String url;

    public ImportExportLink() {
    }

    public ImportExportLink(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
