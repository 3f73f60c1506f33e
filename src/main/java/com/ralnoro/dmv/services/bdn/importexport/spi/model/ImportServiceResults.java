package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an import: how many terms the file held, how many failed, and why.
 */
public class ImportServiceResults implements Serializable {

    private static final long serialVersionUID = 1L;

    public int numTotal;
    public int numFailed;
    public List<ImportResultDetail> errorDetails = new ArrayList<ImportResultDetail>();

    public void addFailures(List<ImportResultDetail> failures) {
        errorDetails.addAll(failures);
    }
}
