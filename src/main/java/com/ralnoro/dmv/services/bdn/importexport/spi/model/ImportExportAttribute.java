/*
 * Serializable holder for one term attribute passed through import and export; the no-argument
 * constructor leaves the three strings null and required false, while the four-argument one sets
 * every field at once.
 */
package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import java.io.Serializable;

/**
 * A custom or common attribute of a term: its label, instructions, value and required flag.
 */
public class ImportExportAttribute implements Serializable {

    /**
     * Fixed serial version; without it the JVM derives one from the class shape, so small edits
     * would break reading earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String label;
    private String instructions;
    private String value;
    private boolean required;

    public ImportExportAttribute() {
    }

    public ImportExportAttribute(String label, String instructions, String value, boolean required) {
        this.label = label;
        this.instructions = instructions;
        this.value = value;
        this.required = required;
    }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getInstructions() { return instructions; }
    public void setInstructions(String instructions) { this.instructions = instructions; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean getRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
}
