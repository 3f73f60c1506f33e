package com.qualabex.services.referencedata.spi.model;

/**
 * A file to import: its name, content, field delimiter (its first character, a tab
 * character for tab-separated files) and text qualifier (empty for none).
 */
public class ImportFile {

    private String fileName;
    private byte[] fileData;
    private String fieldDelimiter;
    private String textQualifier = "";

    public ImportFile() {
    }

    public char getFieldDelimiterAsChar() {
        return fieldDelimiter == null || fieldDelimiter.isEmpty() ? ',' : fieldDelimiter.charAt(0);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public String getFieldDelimiter() {
        return fieldDelimiter;
    }

    public void setFieldDelimiter(String fieldDelimiter) {
        this.fieldDelimiter = fieldDelimiter;
    }

    public String getTextQualifier() {
        return textQualifier;
    }

    public void setTextQualifier(String textQualifier) {
        this.textQualifier = textQualifier;
    }
}
