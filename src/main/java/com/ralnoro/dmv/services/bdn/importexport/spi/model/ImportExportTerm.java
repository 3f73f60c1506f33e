/*
 * Carries one term between an import document and the glossary: text values, a parent link that
 * yields the fully qualified name, and lists of related terms, links, tags, notes, contacts,
 * attributes and associated resources. Lists grow only through the add methods; getRelated and
 * getAssociatedItems return the live lists, while the other list getters return fresh arrays. The
 * source resource and the associated items are transient, so Java serialization drops them and a
 * deserialized term has both null.
 */
package com.ralnoro.dmv.services.bdn.importexport.spi.model;

import com.qualabex.services.relationship.spi.model.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A term as it is imported or exported: its standard values, parent, related terms, links, tags,
 * notes, contacts, attributes and associated items, its database id once it has one, and whether
 * the import found it valid. Text values start empty, never null.
 */
public class ImportExportTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The relationship resource the term was read from, if any. */
    public transient Resource _resource;

    /**
     * Starts empty so a child with no name set joins as Finance\ rather than Finance\null.
     */
    private String name = "";
    private String description = "";
    private String requirements = "";
    private String status = "";
    private String importance = "";
    private String bdnPath = "";
    private String parentId;
    /**
     * Stays 0 until setDbId is called.
     */
    private int dbId;
    private boolean existsInBDN;
    /**
     * Starts true, so a term counts as valid until something calls setIsValid(false).
     */
    private boolean isValid = true;
    /**
     * A reason code as carried by ImportResultDetail; 0 until set.
     */
    private int invalidReason;
    /**
     * Followed upward by getFullyQualifiedTermName, so the parent chain must end; a cycle would
     * recurse until the stack overflows.
     */
    private ImportExportTerm parent;
    private List<ImportExportTerm> related = new ArrayList<ImportExportTerm>();
    private List<ImportExportLink> links = new ArrayList<ImportExportLink>();
    private List<String> tags = new ArrayList<String>();
    private List<String> notes = new ArrayList<String>();
    private List<ImportExportContact> contacts = new ArrayList<ImportExportContact>();
    private List<ImportExportAttribute> attribs = new ArrayList<ImportExportAttribute>();
    private transient List<Resource> associatedItems = new ArrayList<Resource>();

    /**
     * The parent's qualified name and this name joined by a backslash. Without a parent it is the
     * identity of the term's resource, or else the name.
     */
    public String getFullyQualifiedTermName() {
        // Example: a parent named Finance with no resource identity and a child named Revenue give
        // Finance\Revenue; if the parent's resource has an identity, that identity becomes the
        // prefix instead of Finance.
        if (parent != null) {
            // The Java literal is a single backslash character.
            return parent.getFullyQualifiedTermName() + "\\" + name;
        }
        // Only a parentless term consults its resource; a child's own resource identity is
        // ignored.
        if (_resource != null && _resource.getIdentity() != null) {
            return _resource.getIdentity();
        }
        return name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRequirements() { return requirements; }
    public void setRequirements(String requirements) { this.requirements = requirements; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getImportance() { return importance; }
    public void setImportance(String importance) { this.importance = importance; }
    public String getBdnPath() { return bdnPath; }
    public void setBdnPath(String bdnPath) { this.bdnPath = bdnPath; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public int getDbId() { return dbId; }
    public void setDbId(int dbId) { this.dbId = dbId; }
    public boolean getExistsInBDN() { return existsInBDN; }
    public void setExistsInBDN(boolean existsInBDN) { this.existsInBDN = existsInBDN; }
    public boolean getIsValid() { return isValid; }
    public void setIsValid(boolean isValid) { this.isValid = isValid; }
    public int getInvalidReason() { return invalidReason; }
    public void setInvalidReason(int invalidReason) { this.invalidReason = invalidReason; }
    public ImportExportTerm getParent() { return parent; }
    public void setParent(ImportExportTerm parent) { this.parent = parent; }

    /**
     * The live list: what a caller adds or removes here changes the term.
     */
    public List<ImportExportTerm> getRelated() { return related; }
    public void addRelatedTerm(ImportExportTerm term) { related.add(term); }

    /**
     * Each call copies into a new array, so writing to the result leaves the stored links
     * unchanged; the same holds for tags, notes, contacts and attributes.
     */
    public ImportExportLink[] getLinks() { return links.toArray(new ImportExportLink[0]); }
    public void addLink(ImportExportLink link) { links.add(link); }
    public void addLink(String label, String url) { links.add(new ImportExportLink(label, url)); }

    public String[] getTags() { return tags.toArray(new String[0]); }
    public void addTag(String tag) { tags.add(tag); }

    public String[] getNotes() { return notes.toArray(new String[0]); }
    public void addNote(String note) { notes.add(note); }

    public ImportExportContact[] getContacts() { return contacts.toArray(new ImportExportContact[0]); }
    public void addContact(ImportExportContact contact) { contacts.add(contact); }
    public void addContact(String accountName, String role) { contacts.add(new ImportExportContact(accountName, role)); }

    public ImportExportAttribute[] getAttribs() { return attribs.toArray(new ImportExportAttribute[0]); }
    public void addAttribute(ImportExportAttribute attribute) { attribs.add(attribute); }
    public void addAttribute(String label, String instructions, String value, boolean required) {
        attribs.add(new ImportExportAttribute(label, instructions, value, required));
    }

    /** Items of other modules associated with the term, kept as their resources. */
    public List<Resource> getAssociatedItems() { return associatedItems; }
    public void addAssociatedItem(Resource item) { associatedItems.add(item); }
}
