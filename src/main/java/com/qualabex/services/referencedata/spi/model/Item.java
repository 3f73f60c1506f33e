/*
 * Describes one item node in a mutable bean. In a tree domain it links upward by both parentId and
 * a parent reference, and downward by a children list. hasChildrenToLoad, populated and level are
 * plain flags and numbers that callers set; nothing here computes them.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.List;

/**
 * An item of a domain version: its key (value) and label (display value); in a tree domain,
 * its parent and the children loaded so far.
 */
public class Item {

    private int id;
    private String value;
    private String displayValue;
    /**
     * parentId and parent are set independently: setting one does not update the other, so callers
     * must keep them in step.
     */
    private int parentId;
    private Item parent;
    /**
     * Null until set, so an item whose children were never set has no list at all rather than an
     * empty one.
     */
    private List<Item> children;
    private boolean hasChildrenToLoad;
    private boolean populated;
    private int level;

    public Item() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public Item getParent() {
        return parent;
    }

    public void setParent(Item parent) {
        this.parent = parent;
    }

    public List<Item> getChildren() {
        return children;
    }

    public void setChildren(List<Item> children) {
        this.children = children;
    }

    public boolean isHasChildrenToLoad() {
        return hasChildrenToLoad;
    }

    public void setHasChildrenToLoad(boolean hasChildrenToLoad) {
        this.hasChildrenToLoad = hasChildrenToLoad;
    }

    public boolean isPopulated() {
        return populated;
    }

    public void setPopulated(boolean populated) {
        this.populated = populated;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
