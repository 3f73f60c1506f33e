package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import java.io.Serializable;

/**
 * A term an import could not bring in, with the reason code (see ImportExportConstants).
 */
public class ImportResultDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String termName;
    public int reason;

    public ImportResultDetail() {
    }

    public ImportResultDetail(String termName, int reason) {
        this.termName = termName;
        this.reason = reason;
    }
}
