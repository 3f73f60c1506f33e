package com.qualabex.services.referencedata.spi.model;

/**
 * What an import would skip: rows with a key seen before, rows without a key, rows
 * whose parent is not in the file.
 */
public class ImportItemPreviewMessage {

    private int duplicateCount;
    private int missingKeyCount;
    private int unknownParentCount;

    public ImportItemPreviewMessage() {
    }

    public int getDuplicateCount() {
        return duplicateCount;
    }

    public void setDuplicateCount(int duplicateCount) {
        this.duplicateCount = duplicateCount;
    }

    public int getMissingKeyCount() {
        return missingKeyCount;
    }

    public void setMissingKeyCount(int missingKeyCount) {
        this.missingKeyCount = missingKeyCount;
    }

    public int getUnknownParentCount() {
        return unknownParentCount;
    }

    public void setUnknownParentCount(int unknownParentCount) {
        this.unknownParentCount = unknownParentCount;
    }
}
