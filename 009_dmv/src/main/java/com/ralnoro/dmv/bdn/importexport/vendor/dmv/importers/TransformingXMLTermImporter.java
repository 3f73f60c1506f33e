/*
 * Imports term XML after optionally running it through an XSLT stylesheet. The stylesheet text is
 * loaded into a string, either from a Spring resource in the constructor or from the classpath
 * folder import-xslt through setXsltSource. importTerms transforms the incoming data with that
 * string and hands the result to XMLTermImporter.importTerms. With no stylesheet loaded, it passes
 * the data on unchanged. Input parsing for the transform resolves external entities, such as a
 * DTD, to empty content.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.importers;

import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.ralnoro.dmv.services.bdn.importexport.spi.ImportCollisionActions;
import com.ralnoro.dmv.services.bdn.importexport.spi.exception.SchemaValidationException;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImporterResults;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TransformingXMLTermImporter extends  XMLTermImporter {
   
   /**
    * A null value means no transformation; loading failures also set it to null.
    */
   private String xsltSource;
   
   /**
    * Constructor
    */
   public TransformingXMLTermImporter(IRelationshipObjectService relationShipService) {
      super(relationShipService);
   }  
   
   /**
    * Constructor
    */
   public TransformingXMLTermImporter(Resource resource, IRelationshipObjectService relationShipService) {
      super(relationShipService);
      // On IOException the trace is printed and xsltSource stays null, so imports run
      // untransformed as in XMLTermImporter.
      try {         
         InputStream is = resource.getInputStream();
         BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
         xsltSource = readXsltSource(bfr);
      } catch (IOException e) {         
         e.printStackTrace();
         xsltSource = null;
         
      }
   }
   
   /**
    * @param fileName
    */
   public void setXsltSource(String fileName) {
      try {
         // The name is relative to import-xslt on the classpath, e.g. "terms.xsl" loads
         // import-xslt/terms.xsl. A successful call replaces any earlier stylesheet, and a failed
         // one clears it.
         Resource resource = new ClassPathResource("import-xslt/" + fileName);
         InputStream is = resource.getInputStream();
         BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
         xsltSource = readXsltSource(bfr);
      } catch (IOException e) {
         e.printStackTrace();
         xsltSource = null;
      }
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.dmv.bdn.importexport.vendor.dmv.importers.XMLTermImporter#importTerms(java.lang.String, java.util.List, com.ralnoro.dmv.services.bdn.importexport.spi.ImportCollisionActions)
    */
   @Override
   public ImporterResults importTerms(String data, List<String> extendedAttributes, ImportCollisionActions collisionAction)
   throws SchemaValidationException {
      StringReader sr = new StringReader(data);
      /* apply transformations if needed */
      if (this.xsltSource == null) {
         return super.importTerms(data, extendedAttributes, collisionAction);
      } else {
         // A new reader over the stored string is made on each call because transform closes the
         // reader it is given.
         StringReader xsltDataReader = new StringReader(xsltSource);
         return super.importTerms(transform(sr,xsltDataReader), extendedAttributes, collisionAction);
         
      }
   }
   
   /**
    * Reads an XSLT source passed in as a stream and returns a string
    * @param bfr
    * @return xslt source
    * @throws IOException
    */
   private String readXsltSource(BufferedReader bfr) throws IOException {
      String src = "";
      String line;
      // readLine drops line terminators and each line is re-terminated with '\n', so CRLF input
      // becomes LF and the text always ends in a newline; empty input gives "".
      while ((line = bfr.readLine()) != null) {
         src += line + '\n';
      }
      bfr.close();
      return src;
   }
   
   /**
    * Transform the inputReader per transformer.
    *
    * @param inputReader
    * @param transformer
    * @return transform result
    */
   private String transform(Reader inputReader, Reader transformer) {
      // If any step throws, the stack trace is printed and "" is returned, and that empty string
      // is what importTerms hands to super.importTerms.
      String xform = "";
      OutputStream os = null;
      try {
         os = new ByteArrayOutputStream();
         // The input goes through the SAX reader from getInputNoDTD rather than a plain stream, so
         // DTD references are resolved to empty content during the transform.
         Source src = getInputNoDTD(inputReader);
         Transformer tform = null;
         StreamSource txSource = new StreamSource(transformer);
         StreamResult xformResult = new StreamResult(os);
         TransformerFactory tFactory = TransformerFactory.newInstance();
         // A new factory and compiled Transformer are made on every call from the stylesheet text.
         tform = tFactory.newTransformer(txSource);
         tform.transform(src, xformResult);
         // The output bytes are decoded as UTF-8, the default transform output encoding.
         xform = ((ByteArrayOutputStream) os).toString("UTF-8");
         inputReader.close();
         os.close();
         transformer.close();
      } catch (TransformerConfigurationException tce) {
         tce.printStackTrace();

      } catch (TransformerException te) {
         te.printStackTrace();

      } catch (IOException ie) {
         ie.printStackTrace();

      } catch (SAXException e) {
         e.printStackTrace();

      } catch (ParserConfigurationException e) {
         e.printStackTrace();

      }
      return xform;
   }
   
   /**
    * Creates a non-validating source for the XML input that resolves
    * external entities, such as the DTD, to empty content.
    * 
    * @param data
    *           - is the Reader of data being imported
    * @return Source
    * @throws javax.xml.parsers.ParserConfigurationException
    * @throws SAXException
    */
   private Source getInputNoDTD(Reader data)
   throws SAXException, ParserConfigurationException {
      Source src = null;
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Namespace awareness lets the stylesheet's match patterns see element namespaces.
      // Validation and schema are off, so the input is only checked for well-formedness.
      factory.setNamespaceAware(true);
      factory.setValidating(false);
      SAXParser parser = null;
      factory.setSchema(null);
      parser = factory.newSAXParser();
      XMLReader xmlreader = parser.getXMLReader();
      // Every public or system id resolves to an empty stream. A DOCTYPE pointing at an external
      // DTD is then parsed without fetching it, and external entities expand to nothing.
      xmlreader.setEntityResolver(new EntityResolver() {
         public InputSource resolveEntity(String publicId,
                                          String systemId)
         throws SAXException, IOException {
            return new InputSource(new ByteArrayInputStream(new byte[0]));
         }
      });
      src = new SAXSource(xmlreader, new InputSource(data));
      return src;
   }
}
