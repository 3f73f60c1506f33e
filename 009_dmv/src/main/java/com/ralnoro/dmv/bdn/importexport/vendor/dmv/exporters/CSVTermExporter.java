/*
 * Turns a list of terms into CSV text: a fixed header row, then one row per non-null term built by
 * makeLine. Each of the ten columns passes through escapeStr. The four multi-valued columns
 * (contacts, tags, links, notes) are first joined into single strings with a semicolon between
 * items.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.exporters;

import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportContact;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportLink;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Generic way to translate a set of Terms into a CSV formatted string, with the
 * first row containing headers.
 *
 */
public class CSVTermExporter implements ITermExporter {
	private static final String HEADER_LINE = "TERM,DESCRIPTION,REQUIREMENTS,IMPORTANCE,STATUS,PARENT,"
			+ "CONTACTS,TAGS,LINKS,NOTE";

	/**
	 * Rows end with the platform line separator, so the output differs between Windows and Unix
	 * hosts.
	 */
	private static final String NEWLINE = System.getProperty("line.separator");
	
	private static final String SEPARATOR = ";";

	public String exportTerms(List<ImportExportTerm> terms) {
		String csv = "";
		csv += HEADER_LINE;
		csv += NEWLINE;
		
		for (ImportExportTerm term: terms) {
			// Null entries are skipped without writing a blank row. An empty list yields only the
			// header followed by one line separator.
			if (term == null) {
				continue;
			}
			String line = makeLine(term);
			csv += line;
			csv += NEWLINE;
		}
		
		return csv;
	}

	public String exportTerms(List<ImportExportTerm> terms, String entityType) {
		return exportTerms(terms);
	}
	
	private String makeLine(ImportExportTerm term) {
		// Column order must match HEADER_LINE. The parent column reads the parent's fully
		// qualified name, so each exported term needs a parent.
		return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
				escapeStr(term.getName()),
				escapeStr(term.getDescription()),
				escapeStr(term.getRequirements()),
				escapeStr(term.getImportance()),
				escapeStr(term.getStatus()),
				escapeStr(term.getParent().getFullyQualifiedTermName()),
				escapeStr(makeContactsString(term)),
				escapeStr(makeTagsString(term)),
				escapeStr(makeLinksString(term)),
				escapeStr(makeNotesString(term)));
	}

	private String escapeStr(String str) {
		// Line breaks become the two-character sequences backslash-r and backslash-n, so each
		// record stays on one physical line. Embedded quotes are then doubled, and the field is
		// quoted if it holds a quote or a comma. For example, say "hi", ok becomes "say ""hi"",
		// ok".
		str = str.replace("\r", "\\r");
		str = str.replace("\n", "\\n");
		str = str.replace("\"", "\"\"");
		if (str.contains("\"") || str.contains(",")) {
			str = String.format("\"%s\"", str);
		}
		
		return str;
	}
	
	private String makeContactsString(ImportExportTerm term) {
		String contacts = "";
		
		List<ImportExportContact> allContacts = Arrays.asList(term.getContacts());
		Iterator<ImportExportContact> iter = allContacts.iterator();
		while (iter.hasNext()) {
			ImportExportContact c = iter.next();
			// Each contact is written as role:accountName, and contacts are joined with ';' with
			// no trailing separator. Two contacts give r1:a1;r2:a2, and an empty array gives an
			// empty string.
			contacts += String.format("%s:%s", c.getRole(), c.getAccountName());
			if (iter.hasNext()) {
				contacts += SEPARATOR;
			}
		}
		
		return contacts;
	}

	private String makeLinksString(ImportExportTerm term) {
		String links = "";
		
		List<ImportExportLink> allLinks = Arrays.asList(term.getLinks());
		Iterator<ImportExportLink> iter = allLinks.iterator();
		while (iter.hasNext()) {
			ImportExportLink l = iter.next();
			links += String.format("%s:%s", l.getLabel(), l.getUrl());
			if (iter.hasNext()) {
				links += SEPARATOR;
			}
		}

		return links;
	}

	private String makeTagsString(ImportExportTerm term) {
		String tags = "";
		
		List<String> tagList = Arrays.asList(term.getTags());
		Iterator<String> iter = tagList.iterator();
		while (iter.hasNext()) {
			String t = iter.next();
			// Tags are appended as they are, without the colon-joined pair format used for
			// contacts and links.
			tags += t;
			if (iter.hasNext()) {
				tags += SEPARATOR;
			}
		}

		return tags;		
	}
	
	private String makeNotesString(ImportExportTerm term) {
		String notes = "";
		
		List<String> allNotes = Arrays.asList(term.getNotes());
		Iterator<String> iter = allNotes.iterator();
		while (iter.hasNext()) {
			String n = iter.next();
			notes += n;
			if (iter.hasNext()) {
				notes += SEPARATOR;
			}
		}

		return notes;
	}

}
