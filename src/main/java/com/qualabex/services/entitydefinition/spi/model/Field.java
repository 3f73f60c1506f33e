/*
 * Maps one field element through JAXB field access. bdnpath and description are child elements, in
 * that order. id, label, datatype, datalength, required, readonly and labelattribute are
 * attributes, and several of them are renamed to lower case from their Java names.
 */
package com.qualabex.services.entitydefinition.spi.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A field of an entity or attribute group: its id, label, data type and length, flags (Y or N), the
 * glossary path of the term it came from and its description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "field", propOrder = {"bdnPath", "description"})
public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    // Written as the element bdnpath, before description, as propOrder fixes.
    @XmlElement(name = "bdnpath")
    protected String bdnPath;
    protected String description;
    // Named fieldId in Java but written as the id attribute.
    @XmlAttribute(name = "id")
    protected String fieldId;
    @XmlAttribute
    protected String label;
    @XmlAttribute(name = "datatype")
    protected String dataType;
    // An Integer so the length can be absent; JAXB writes no attribute for a null value.
    @XmlAttribute(name = "datalength")
    protected Integer dataLength;
    // required and readonly are Strings, not booleans, so their text is kept exactly as it was
    // read.
    @XmlAttribute
    protected String required;
    // Renamed to readonly; without the name, JAXB would write readOnly.
    @XmlAttribute(name = "readonly")
    protected String readOnly;
    @XmlAttribute(name = "labelattribute")
    protected String labelAttribute;

    public String getBdnPath() { return bdnPath; }
    public void setBdnPath(String value) { bdnPath = value; }
    public String getDescription() { return description; }
    public void setDescription(String value) { description = value; }
    public String getFieldId() { return fieldId; }
    public void setFieldId(String value) { fieldId = value; }
    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }
    public String getDataType() { return dataType; }
    public void setDataType(String value) { dataType = value; }
    public Integer getDataLength() { return dataLength; }
    public void setDataLength(Integer value) { dataLength = value; }
    public String getRequired() { return required; }
    public void setRequired(String value) { required = value; }
    public String getReadOnly() { return readOnly; }
    public void setReadOnly(String value) { readOnly = value; }
    public String getLabelAttribute() { return labelAttribute; }
    public void setLabelAttribute(String value) { labelAttribute = value; }
}
