/*
 * Bundles a term with its tags, related terms, history, contacts, notes and child terms into one
 * serializable object that travels as a single piece.
 */
package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;

/**
 * A term with everything its report shows.
 */
public class ReportTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    public Term term;
    public Tag[] tags;
    public Term[] relatedTerms;
    public HistoryItem[] historyItems;
    public Contact[] contacts;
    public Note[] notes;
    public Term[] children;
    public Term[] parentChildren;
}
