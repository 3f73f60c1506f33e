package com.qualabex.glossary.server.dao;

import static com.qualabex.glossary.server.util.Fields.*;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the glossary DAOs written beside AccountDAO and TagDAO: runs glossary services with text
 * input fields and reads their rows by column name.
 */
abstract class GlossaryDAO extends AbstractDAO {

  @Override
  protected String getDMSAddress() {
    return WebStudioConfig.getGlossaryDmsAddress();
  }

  /** The rows of a service response and the index of each column. */
  protected final class Response {
    final DataRow[] rows;
    final Map<String, Integer> fields;

    Response(GetArchitectServiceResponseType response) {
      rows = response.getDataRows() == null ? new DataRow[0] : response.getDataRows();
      fields = getFieldMap(response.getFieldDefinitions());
    }

    /** The text of the column; null where the response has no such column. */
    String text(DataRow row, String field) {
      return getStringValue(row, fields.get(field));
    }

    int number(DataRow row, String field) {
      return getIntegerValue(row, fields.get(field));
    }

    boolean flag(DataRow row, String field) {
      return getBooleanValue(row, fields.get(field));
    }

    Date date(DataRow row, String field) {
      return getDateValue(row, fields.get(field));
    }

    /** The result code and message of the row. */
    QueryResult result(DataRow row) {
      QueryResult result = new QueryResult();
      result.code = number(row, FIELD_RESULT_CODE);
      result.message = text(row, FIELD_RESULT_MESSAGE);
      return result;
    }

    /** The first failed row's result, or a success with no data. */
    QueryResult firstFailure() {
      for (DataRow row : rows) {
        QueryResult result = result(row);
        if (result.code != 0) {
          return result;
        }
      }
      return new QueryResult();
    }
  }

  /** Runs the service with one input row per given array, all fields as text. */
  protected Response run(User user, GlossaryDataServices service, String[] fields, List<String[]> rows) {
    FieldDefinition[] definitions = new FieldDefinition[fields.length];
    for (int i = 0; i < fields.length; i++) {
      definitions[i] = new FieldDefinition(fields[i], FieldType.STRING, 0);
    }
    DataRow[] dataRows = new DataRow[rows.size()];
    for (int i = 0; i < dataRows.length; i++) {
      dataRows[i] = new DataRow(rows.get(i), 0);
    }
    return new Response(runService(user, service.getPath(), definitions, dataRows));
  }

  protected Response run(User user, GlossaryDataServices service, String[] fields, String... row) {
    return run(user, service, fields, row.length == 0 ? List.<String[]>of() : List.<String[]>of(row));
  }

  protected static String text(int value) {
    return Integer.toString(value);
  }

  /**
   * The terms of the rows, one per TERM_ID in row order. Where the rows carry the item columns
   * (CONTEXT_TYPE and the rest, one row an item attribute; ITEM_CONTEXT_ID the common attribute an item is a value of), the terms are populated with their
   * items.
   */
  protected Term[] readTerms(Response r) {
    Map<Integer, Term> terms = new LinkedHashMap<Integer, Term>();
    for (DataRow row : r.rows) {
      int id = r.number(row, FIELD_TERM_ID);
      Term term = terms.get(id);
      if (term == null) {
        term = new Term();
        term.id = id;
        term.name = r.text(row, FIELD_TERM_NAME);
        term.description = r.text(row, FIELD_TERM_DESC);
        term.parentID = r.number(row, FIELD_TERM_PARENT_ID);
        term.version = r.number(row, FIELD_VERSION);
        term.versionID = r.number(row, FIELD_TERM_VERSION_ID);
        term.versionLabel = r.text(row, FIELD_VERSION_LABEL);
        term.lastModifiedName = r.text(row, FIELD_LAST_MODIFIED_NAME);
        term.lastModifiedDate = r.date(row, FIELD_LAST_MODIFIED_DATE);
        term.hasLineage = r.flag(row, "HAS_LINEAGE");
        terms.put(id, term);
      }
      String context = r.text(row, FIELD_CONTEXT_TYPE);
      if (context == null) {
        continue;
      }
      term.populated = true;
      if (!context.isEmpty()) {
        int itemId = r.number(row, FIELD_ITEM_ID);
        TermItem item = term.itemMap.get(context + ":" + itemId);
        if (item == null) {
          item = new TermItem();
          item.id = itemId;
          item.contextType = context;
          item.contextID = r.number(row, FIELD_ITEM_CONTEXT_ID);
          term.itemMap.put(context + ":" + itemId, item);
        }
        TermItemAttribute attribute = new TermItemAttribute();
        attribute.name = r.text(row, FIELD_ATTRIBUTE_NAME);
        attribute.value = r.text(row, FIELD_ITEM_ATTRIBUTE_VALUE);
        attribute.valueID = r.number(row, FIELD_ITEM_ATTRIBUTE_VALUE_ID);
        item.addAttribute(attribute);
      }
    }
    return terms.values().toArray(new Term[0]);
  }
}
