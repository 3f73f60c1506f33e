package com.qualabex.glossary.server.dao;

import static com.qualabex.glossary.server.util.Fields.*;

import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and edits the notes of terms through the glossary DMS services.
 */
public class NoteDAO extends GlossaryDAO {

  private static final String[] NOTE_FIELDS =
      {FIELD_ACTION, FIELD_TERM_ID, FIELD_TEXT, FIELD_LANGUAGE_ID, FIELD_ACCOUNT_ID, FIELD_NOTE_ID};

  private NoteDAO() {}

  public Note[] query(User user, int termID) throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_NOTES_FOR_TERM, new String[] {FIELD_TERM_ID_TO_GET}, text(termID));
    Note[] notes = new Note[r.rows.length];
    for (int i = 0; i < notes.length; i++) {
      DataRow row = r.rows[i];
      Note note = notes[i] = new Note();
      note.id = r.number(row, FIELD_NOTE_ID);
      note.termID = r.number(row, FIELD_TERM_ID_TO_GET);
      note.text = r.text(row, FIELD_TEXT);
      note.languageId = r.text(row, FIELD_LANGUAGE_ID);
      note.accountId = r.number(row, FIELD_ACCOUNT_ID);
      note.accountName = r.text(row, FIELD_ACCOUNT_NAME);
      note.createDate = r.date(row, FIELD_CREATE_DATE);
    }
    return notes;
  }

  /** Replaces all notes of the term with the given ones. */
  public QueryResult overwrite(User user, Term term, Note[] notes, int accountID) throws RemotableException {
    List<String[]> rows = new ArrayList<String[]>();
    rows.add(new String[] {"DELETE", text(term.id), null, null, text(accountID), null});
    return change(user, rows, term, notes, accountID);
  }

  /** Deletes the given notes of the term and adds the new ones. */
  public QueryResult insertDelete(User user, Term term, Note[] insertNotes, Note[] deleteNotes, int accountID)
      throws RemotableException {
    List<String[]> rows = new ArrayList<String[]>();
    for (Note note : deleteNotes == null ? new Note[0] : deleteNotes) {
      rows.add(new String[] {"DELETE", text(term.id), null, null, text(accountID), text(note.id)});
    }
    return change(user, rows, term, insertNotes, accountID);
  }

  /** Adds the notes to the term. */
  public QueryResult create(User user, Term term, Note[] notes, int accountID) throws RemotableException {
    return change(user, new ArrayList<String[]>(), term, notes, accountID);
  }

  /** Runs the rows and an INSERT a note; the first failure, if any, else data is the term's notes. */
  private QueryResult change(User user, List<String[]> rows, Term term, Note[] notes, int accountID) {
    for (Note note : notes == null ? new Note[0] : notes) {
      rows.add(new String[] {"INSERT", text(term.id), note.text, note.languageId == null ? "1" : note.languageId,
        text(accountID), null});
    }
    QueryResult result = rows.isEmpty() ? new QueryResult()
        : run(user, GlossaryDataServices.UPDATE_TERM_NOTES, NOTE_FIELDS, rows).firstFailure();
    if (result.code == 0) {
      result.data = query(user, term.id);
    }
    return result;
  }

  /** Changes the text of the notes; the first failure, if any. */
  public QueryResult update(User user, Note[] notes, int accountID) throws RemotableException {
    List<String[]> rows = new ArrayList<String[]>();
    for (Note note : notes) {
      rows.add(new String[] {text(note.id), note.text, text(accountID)});
    }
    return run(user, GlossaryDataServices.UPDATE_TERM_NOTE, new String[] {FIELD_NOTE_ID, FIELD_TEXT, FIELD_ACCOUNT_ID},
        rows).firstFailure();
  }
}
