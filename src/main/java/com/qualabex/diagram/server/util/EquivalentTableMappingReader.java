package com.qualabex.diagram.server.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the equivalent tables from equivalent_tables.xml on the class path:
 * {@code <equivalent_tables><equivalence><table path="..." name="..."/>...</equivalence>...}. The
 * tables of one equivalence are equivalent; a table without a name stands for every table under its
 * path. Each path maps to the properties of its equivalence, in upper case.
 */
public class EquivalentTableMappingReader {

    private static final Logger _logger = LoggerFactory.getLogger(EquivalentTableMappingReader.class);

    /** @return the mappings, empty when there is no file or it cannot be read */
    public Map<IEquivalencyMapping, IEquivalencyMappingProperties> retrieveMappings() {
        Map<IEquivalencyMapping, IEquivalencyMappingProperties> mappings =
                new HashMap<IEquivalencyMapping, IEquivalencyMappingProperties>();
        try (InputStream in = getClass().getResourceAsStream("/equivalent_tables.xml")) {
            if (in == null) {
                return mappings;
            }
            NodeList groups = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("equivalence");
            for (int g = 0; g < groups.getLength(); g++) {
                IEquivalencyMappingProperties props = new EquivalencyMappingProperties();
                NodeList tables = ((Element) groups.item(g)).getElementsByTagName("table");
                for (int t = 0; t < tables.getLength(); t++) {
                    Element table = (Element) tables.item(t);
                    String name = table.getAttribute("name");
                    IEquivalencyMapping mapping = new EquivalencyMapping(table.getAttribute("path").toUpperCase(),
                            name.isEmpty() ? null : name.toUpperCase());
                    props.addPath(mapping);
                    mappings.put(mapping, props);
                }
            }
        } catch (Exception e) {
            _logger.warn("Unable to read equivalent_tables.xml", e);
        }
        return mappings;
    }
}
