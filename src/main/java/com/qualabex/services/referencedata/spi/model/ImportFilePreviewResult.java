package com.qualabex.services.referencedata.spi.model;

import java.util.List;

/**
 * An import file's columns (from its first line), the profile that keeps their mapping,
 * and its data lines split into one value a column.
 */
public class ImportFilePreviewResult {

    private int profileId;
    private List<ImportSourceColumn> sourceColumns;
    private List<String[]> data;

    public ImportFilePreviewResult() {
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public List<ImportSourceColumn> getSourceColumns() {
        return sourceColumns;
    }

    public void setSourceColumns(List<ImportSourceColumn> sourceColumns) {
        this.sourceColumns = sourceColumns;
    }

    public List<String[]> getData() {
        return data;
    }

    public void setData(List<String[]> data) {
        this.data = data;
    }
}
