package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * An item to add to a term: its context type and named attribute values. Two items are equal when
 * both agree.
 */
public class ImportExportItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contextType;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public String getContextType() { return contextType; }
    public void setContextType(String contextType) { this.contextType = contextType; }

    /** The attribute names, in the order they were set. */
    public Set<String> getAttributes() { return attributes.keySet(); }
    public String getAttribute(String name) { return attributes.get(name); }
    public void setAttribute(String name, String value) { attributes.put(name, value); }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImportExportItem && Objects.equals(contextType, ((ImportExportItem) o).contextType)
                && attributes.equals(((ImportExportItem) o).attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contextType, attributes);
    }
}
