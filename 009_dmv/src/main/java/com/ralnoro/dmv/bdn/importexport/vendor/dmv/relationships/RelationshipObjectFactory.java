package com.ralnoro.dmv.bdn.importexport.vendor.dmv.relationships;

import com.qualabex.services.relationship.spi.IRelationshipObjectFactory;
import com.qualabex.services.relationship.spi.model.Attribute;
import com.qualabex.services.relationship.spi.model.Attributes;
import com.qualabex.services.relationship.spi.model.Dependency;
import com.qualabex.services.relationship.spi.model.DependencyType;
import com.qualabex.services.relationship.spi.model.ObjectFactory;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;
import com.ralnoro.dmv.services.bdn.importexport.spi.exception.SchemaValidationException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.UnmarshalException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.oxm.XmlMappingException;
import org.xml.sax.SAXParseException;

/**
 * This class extends ObjectFactory with DMV specific behavior.
 * 
 */

public class RelationshipObjectFactory extends ObjectFactory implements IRelationshipObjectFactory
{
    /**
     * Shared by all instances and only touched inside the static synchronized methods below.
     * makeID keeps it in the range 0 to 9999999.
     */
    private static int _object_creation_counter = 0;

    Logger _logger = LoggerFactory.getLogger(this.getClass());
    /**
     * A bean component that will be used for marshalling data
     */
    @Autowired
    @Qualifier("bdnMarshaller")
    private Marshaller _marshaller = null;

    @Autowired
    @Qualifier("bdnMarshaller")
    private Unmarshaller _unmarshaller = null;


    /**
     * Add a dependency to a resource dependency is a list of {@code Resource}
     * For each dependency type there is a list of other resources,
     * 
     * @param resource
     * @param dt
     * @param newDepenency
     * @return
     */
    public boolean addDependency(Resource resource, DependencyType dt, Resource newDepenency)
    {
        // Returns true on every path. Does nothing more if a dependency of type dt already holds
        // newDepenency by type and identity. Appends it to the first dependency of type dt that
        // does not hold it. Otherwise it appends a new Dependency of type dt that holds it.
        boolean added = false;
        // determine if the resource is already in a dependency list of that type
        boolean found = false;

        // The Dependencies container is created lazily so the getDependency() calls below never
        // dereference null.
        if (null == resource.getDependencies())
            resource.setDependencies(createDependencies());

        if (resource.getDependencies().getDependency().size() > 0)
        {
            for (Dependency d : resource.getDependencies().getDependency())
            {
                // The dependency type is matched with ==, by reference, not equals().
                if (d.getType() == dt)
                {
                    // list is by dependency type
                    for (Resource res : d.getResources())
                    {
                        // Two resources count as the same when both type and identity are equal.
                        // The label is ignored.
                        if (res.getType().equals(newDepenency.getType())
                                        && res.getIdentity().equals(newDepenency.getIdentity()))
                        {
                            found = true;
                        }
                    }

                    if (found)
                    {
                        return true;
                    }

                    if (!found)
                    {
                        d.getResources().add(newDepenency);
                        added = true;
                        return added;
                    }
                }
            }
        }

        // not added to an existing dependency, add a new dependency
        Dependency dep = createDependency();
        dep.setType(dt);
        dep.getResources().add(newDepenency);
        resource.getDependencies().getDependency().add(dep);
        added = true;

        return added;
    }

    /**
     * The calendar takes the JVM default time zone and locale. Returns null if no DatatypeFactory
     * can be created; that failure is logged only at debug.
     */
    public XMLGregorianCalendar getXMLDateFromJavaDate(Date date)
    {
        XMLGregorianCalendar res = null;

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);

        try
        {
            res = DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar);
        }
        catch (DatatypeConfigurationException dce)
        {
            _logger.debug(dce.getLocalizedMessage());
        }

        return res;
    }

    /**
     * The returned Date is the same instant. The time zone of the XML value is not kept on a Date.
     */
    public Date getDateXMLDate(XMLGregorianCalendar date)
    {
        GregorianCalendar gCal = date.toGregorianCalendar();
        return gCal.getTime();

    }

    /**
     * Add a resource to a list of other resources, checking if it is already present
     * 
     * @param depResource - resource to add
     * @param resourceList - List to add it to
     */
    public void addResourceToResourceList(Resource depResource, List<Resource> resourceList)
    {
        // determine if the resource is already in the resource list
        boolean found = false;
        // Duplicates are judged by type and identity. The resource already in the list is kept and
        // depResource is dropped.
        for (Resource res : resourceList)
        {
            if (res.getType().equals(depResource.getType())
                            && res.getIdentity().equals(depResource.getIdentity()))
                found = true;
        }

        if (!found)
            resourceList.add(depResource);
    }

    /** 
     * Add a dependency bean to another resource
     * 
     * @param resource
     * @param dep
     */
    public void addResourceDependencyDependency(Resource resource, Dependency dep)
    {
        // Appends dep as is, without merging into an existing dependency of the same type as
        // addDependency does.
        if (null == resource.getDependencies())
            resource.setDependencies(createDependencies());

        resource.getDependencies().getDependency().add(dep);
    }

    /**
	 * Marshall resources to a file passed in.
	 * 
	 * @param fileName
	 *            - xml file to write resource to
	 * @param resources
	 *            - the resources (objects) to marshall
	 * @throws IOException if the file cannot be opened or written
	 */
    public void marshallResourcesToFile(String fileName, Resources resources) throws IOException
    {
        // Failures are printed to standard error and rethrown, so the caller knows the file was
        // not written. The stream is always closed, and close errors are ignored.
        FileOutputStream fos = null;

        try
        {
            fos = new FileOutputStream(fileName);

            _marshaller.marshal(resources, new StreamResult(fos));

        }
        catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
            throw fnfe;
        }
        catch (XmlMappingException xme)
        {
            xme.printStackTrace();
            throw xme;
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            if (null != fos)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Unmarshall for a file the resources contained within
     * 
     * @param fileName - Name of the xml to extract objects from
     * @return - java object representation of the xml in Resources, or null if
     *         there was an error
     */
    public Resources unMarshallResourcesFromFile(String fileName)
    {
        // Returns null when the file cannot be opened or parsed. Callers must check for null.
        Resources resources = null;

        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(fileName);
            resources =  (Resources)_unmarshaller.unmarshal(new StreamSource(fis));
        }
        catch (FileNotFoundException fnfe)
        {
            _logger.error("Error trying to unmarshall resources from " + fileName, fnfe);
        }
        catch (XmlMappingException xme)
        {
            _logger.error("Error trying to unmarshall resources from " + fileName, xme);
        }
        catch (IOException ioe)
        {
            _logger.error("Error trying to unmarshall resources from " + fileName, ioe);
        }
        finally
        {
            if (null != fis)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    _logger.debug("Error closing stream when unmarshalling " + fileName, e);
                }
            }
        }
        return resources;
    }

    
    /**
     * marshalls out to a string representation
     * @param resources to marshall out
     * @return String in xml format
     */
    @Override
    public String marshallResourcesToString(Resources resources)
    {
        // Returns an empty string, not null, when marshalling fails.
        String results = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try
        {
            _marshaller.marshal(resources, new StreamResult(baos));
            // The bytes are decoded as UTF-8, so the marshaller must write UTF-8 for the text to
            // come out intact.
            results = baos.toString("UTF-8");
        }
        catch (XmlMappingException e)
        {
            _logger.error("Error marshalling resources to string", e);
        }
        catch (IOException e)
        {
            _logger.error("Error marshalling resources to string", e);
        }
        return results;
    }

    /**
     * marshalls in from string representation
     * @param xml - String form of resources
     * @return the unmarshalled resources, or null if the input is null or could not be read
     * @throws SchemaValidationException if the xml isn't valid
     */
    @Override
    public Resources unMarshallResourcesFromString(String xml) throws SchemaValidationException
    {
        Resources results = null;

        // Null input returns null without calling the unmarshaller.
        if (null == xml) return results;

        StringReader sr = null;
        try
        {
            sr = new StringReader(xml);
            results = (Resources)_unmarshaller.unmarshal(new StreamSource(sr));
        }
        catch (XmlMappingException e)
        {
            // The whole input xml is written to the error log.
            _logger.error("Error unmarshalling resources from string input: " + xml, e);
            // Mapping errors are rethrown as SchemaValidationException. An IOException below is
            // only logged, and null is returned.
            throw generateValidationException(e);
        }
        catch (IOException e)
        {
            _logger.error("Error unmarshalling resources from string input: " + xml, e);
        }
        finally
        {
            sr.close();
        }

        return results;
    }


    /**
     * @see com.qualabex.services.relationship.spi.IRelationshipObjectFactory#createResource(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public Resource createResource(String label, String type, String identity)
    {
        Resource res = createResource();
        // Guards against a null result from createResource().
        if (null != res)
        {
            res.setLabel(label);
            res.setType(type);
            res.setIdentity(identity);
        }
        return res;
    }
    
    /**
     * Create an empty resource
     * @return new Resource instance
     */
    @Override
    public Resource createResource()
    {
        return super.createResource();
    }

    /**
     * True only for ids starting with "$", the prefix makeID gives. An empty id returns false; a
     * null id throws NullPointerException.
     */
    public static synchronized boolean isTemporaryId( String id )
    {
        boolean temp = false;
        if ( id.length() > 0 )
        {
            if ( id.startsWith( "$" ) )
                temp = true;
        }
        return temp;
    }

    /**
     * Builds "$" plus the counter zero-padded to seven digits, e.g. counter 42 gives "$0000042".
     * After 9999999 the counter wraps to 0, so ids repeat after ten million calls.
     */
    public static synchronized String makeID()
    {
        StringBuffer id = new StringBuffer( String.valueOf( _object_creation_counter ) );
        int len = id.length();
        for ( int i = 0; i < 7 - len; i++ )
        {
            id.insert( 0, "0" );
        }
        id.insert( 0, "$" );
        _object_creation_counter++;
        if ( _object_creation_counter > 9999999 )
            _object_creation_counter = 0;

        return id.toString();
    }

    /**
     * Sets the property on a Resource that is passed in. If Attributes doesn't
     * exist, create it. If attribute for that property doesn't exist, create it.
     * 
     * @param resource - Resource to attach the attribute to 
     * @param property - attribute name
     * @param value - attribute value
     * @return true if the attribute was set on existing Attributes, false otherwise
     */
    public boolean setAttributeValue(Resource resource, String property, String value)
    {
        boolean attributeSet = false;
        if (null == resource) return attributeSet;

        Attributes attributes = resource.getAttributes();
        if (null != attributes)
        {
            List<Attribute> propList = attributes.getAttribute();
            //look to see if property exists
            Attribute attr = null;
            // Names are matched case-sensitively, and only the first attribute with that name is
            // updated.
            for (Attribute a : propList)
            {
                if (a.getName().equals(property))
                {
                    attr = a;
                    break;
                }
            }

            if (null == attr)
            {
                attr = createAttribute();
                attr.setName(property);
                attributes.getAttribute().add(attr);
            }

            attr.setValue(value);
            attributeSet = true;
        }
        else
        {
            // The container is created here, so the return stays false even though the value was
            // set.
            attributes = createAttributes();
            resource.setAttributes(attributes);
            Attribute attr = createAttribute();
            attributes.getAttribute().add(attr);
            attr.setName(property);
            attr.setValue(value);
        }

        return attributeSet;
    }
    
    /**
     * Line and column are only available when the cause is an UnmarshalException linked to a
     * SAXParseException. Any other failure keeps just the message.
     */
    private SchemaValidationException generateValidationException(XmlMappingException exception)
    {
        if (exception.getCause() instanceof UnmarshalException) {
            UnmarshalException unmarshalException = (UnmarshalException) exception.getCause();
            if (unmarshalException.getLinkedException() instanceof SAXParseException) {
                SAXParseException saxParseException = (SAXParseException) unmarshalException.getLinkedException();
                return new SchemaValidationException(saxParseException.getLineNumber(), saxParseException.getColumnNumber(), saxParseException.getMessage());
            }
        }
        
        return new SchemaValidationException(exception.getMessage());
    }
}
