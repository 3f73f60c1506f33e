/*
 * Builds one module description for each module element of an XML stream, copying its name, label
 * and description attributes; any parse or I/O failure becomes an IllegalStateException.
 */
package com.qualabex.common.server.util;

import com.qualabex.services.session.spi.model.ModuleDescription;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the module descriptions of /WEB-INF/conf/modules.xml: one &lt;module name label
 * description/&gt; element per module.
 */
public final class ModuleDescriptionParser {

	private ModuleDescriptionParser() {
	}

	public static ModuleDescription[] Parse(InputStream in) {
		try {
			// getElementsByTagName matches module elements at any depth, in document order, so the
			// array keeps the file's order.
			NodeList modules = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("module");
			ModuleDescription[] descriptions = new ModuleDescription[modules.getLength()];
			for (int i = 0; i < descriptions.length; i++) {
				Element module = (Element) modules.item(i);
				descriptions[i] = new ModuleDescription();
				// getAttribute returns an empty string, not null, for an absent attribute.
				descriptions[i].setName(module.getAttribute("name"));
				descriptions[i].setLabel(module.getAttribute("label"));
				descriptions[i].setDescription(module.getAttribute("description"));
			}
			return descriptions;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the module descriptions", e);
		}
	}
}
