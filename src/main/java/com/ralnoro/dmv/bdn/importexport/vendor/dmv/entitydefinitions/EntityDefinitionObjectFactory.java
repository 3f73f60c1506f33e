/*
 * Builds parts of an entity definition document with their fields already filled, and converts
 * whole documents to and from XML text through one shared JAXB context. The create methods call
 * the inherited no-argument factory methods and then set each given value. A new marshaller or
 * unmarshaller is made from the context for each conversion. JAXB failures in either direction
 * reach the caller as ValidationException.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.entitydefinitions;

import com.qualabex.services.entitydefinition.spi.IEntityDefinitionObjectFactory;
import com.qualabex.services.entitydefinition.spi.model.AttributeGroup;
import com.qualabex.services.entitydefinition.spi.model.Datafluxdocument;
import com.qualabex.services.entitydefinition.spi.model.Entity;
import com.qualabex.services.entitydefinition.spi.model.Field;
import com.qualabex.services.entitydefinition.spi.model.Fields;
import com.qualabex.services.entitydefinition.spi.model.ObjectFactory;
import com.qualabex.services.entitydefinition.spi.model.Prop;
import com.sun.xml.bind.marshaller.CharacterEscapeHandler;
import com.sun.xml.bind.marshaller.MinimumEscapeHandler;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.ValidationException;

/**
 * Extends the entity definition ObjectFactory with the document's parts and its reading and
 * writing. An element text that is one CDATA section, as the exporter builds it, is written as it
 * is; every other text is escaped.
 */
public class EntityDefinitionObjectFactory extends ObjectFactory implements IEntityDefinitionObjectFactory {

    /**
     * Both checks apply to the whole text handed in, so text that merely contains a section, such
     * as "a <![CDATA[x]]>", fails startsWith and is escaped in full. Attribute values always go to
     * the standard escaper.
     */
    private static final CharacterEscapeHandler CDATA_AS_IS = (ch, start, length, isAttVal, out) -> {
        String text = new String(ch, start, length);
        if (!isAttVal && text.startsWith("<![CDATA[") && text.endsWith("]]>")) {
            out.write(text);
        } else {
            // MinimumEscapeHandler escapes only the markup characters that XML needs escaped.
            MinimumEscapeHandler.theInstance.escape(ch, start, length, isAttVal, out);
        }
    };

    private final JAXBContext _context;

    public EntityDefinitionObjectFactory() throws JAXBException {
        // Building a JAXB context is costly and a context can be shared across threads, so it is
        // built once per factory; the constructor lets JAXBException propagate.
        _context = JAXBContext.newInstance(Datafluxdocument.class);
    }

    @Override
    public Datafluxdocument createQualaBexDocument() {
        return createDatafluxdocument();
    }

    @Override
    public Prop createProp(String label, String type, BigDecimal value) {
        Prop prop = createProp();
        prop.setLabel(label);
        prop.setType(type);
        prop.setValue(value);
        return prop;
    }

    @Override
    public Entity createEntity(String label, String locale, String type, String description, String entitynote,
            String entityNameLength) {
        Entity entity = createEntity();
        entity.setLabel(label);
        entity.setLocale(locale);
        entity.setType(type);
        entity.setDescription(description);
        entity.setEntitynote(entitynote);
        entity.setEntityNameLength(entityNameLength);
        return entity;
    }

    @Override
    public AttributeGroup createAttributeGroup(String entityLabel) {
        AttributeGroup group = createAttributeGroup();
        group.setLabel(entityLabel);
        return group;
    }

    @Override
    public Fields createFields() {
        // Returns the inherited factory's result unchanged, as the interface's implementation.
        return super.createFields();
    }

    @Override
    public Field createField(String fieldId, String fieldLabel, String dataType, Integer dataLength, String required,
            String readOnly, String labelAttribute, String bdnPath) {
        // Arguments are copied as given with no checks, so a null argument, including a null
        // dataLength, is passed on as null.
        Field field = createField();
        field.setFieldId(fieldId);
        field.setLabel(fieldLabel);
        field.setDataType(dataType);
        field.setDataLength(dataLength);
        field.setRequired(required);
        field.setReadOnly(readOnly);
        field.setLabelAttribute(labelAttribute);
        field.setBdnPath(bdnPath);
        return field;
    }

    @Override
    public String marshallQualabexDocumentToString(Datafluxdocument doc) throws ValidationException {
        try {
            Marshaller marshaller = _context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The property name belongs to the JAXB reference implementation. With another
            // implementation's marshaller, setProperty throws PropertyException, which the catch
            // below turns into ValidationException.
            marshaller.setProperty(CharacterEscapeHandler.class.getName(), CDATA_AS_IS);
            StringWriter out = new StringWriter();
            marshaller.marshal(doc, out);
            return out.toString();
        } catch (JAXBException e) {
            // Callers see only ValidationException, which keeps the original JAXBException as its
            // linked cause.
            throw new ValidationException(e);
        }
    }

    @Override
    public Datafluxdocument unMarshallQualabexDocumentFromString(String xml) throws ValidationException {
        try {
            // Malformed XML or an unknown root element raises a JAXBException, which is wrapped
            // below. A null xml throws NullPointerException from StringReader before JAXB runs,
            // and the catch does not wrap it.
            return (Datafluxdocument) _context.createUnmarshaller().unmarshal(new StringReader(xml));
        } catch (JAXBException e) {
            throw new ValidationException(e);
        }
    }
}
