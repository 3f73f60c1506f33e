package com.qualabex.glossary.server.dao;

import static com.qualabex.glossary.server.util.Fields.*;

import com.qualabex.glossary.server.util.GlossaryDataServices;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the predefined attribute values and the languages through the glossary DMS services.
 */
public class MiscDAO extends GlossaryDAO {

  private MiscDAO() {}

  /**
   * The predefined values: the statuses and importances, and the common attributes (parent 0) with
   * their options (parent the attribute), each with its attributes.
   */
  public TermItem[] getStartupAttributeValues(User user) throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_STARTUP_ATTRIBUTE_VALUES, new String[0]);
    Map<Integer, TermItem> items = new LinkedHashMap<Integer, TermItem>();
    for (DataRow row : r.rows) {
      int id = r.number(row, FIELD_ITEM_ID);
      TermItem item = items.get(id);
      if (item == null) {
        item = new TermItem();
        item.id = id;
        item.parentID = r.number(row, FIELD_PARENT_ID);
        item.contextType = r.text(row, FIELD_CONTEXT_TYPE);
        items.put(id, item);
      }
      TermItemAttribute attribute = new TermItemAttribute();
      attribute.name = r.text(row, FIELD_ATTRIBUTE_NAME);
      attribute.value = r.text(row, FIELD_ITEM_ATTRIBUTE_VALUE);
      attribute.valueID = r.number(row, FIELD_ITEM_ATTRIBUTE_VALUE_ID);
      item.addAttribute(attribute);
    }
    return items.values().toArray(new TermItem[0]);
  }

  /** The languages: id, code (name) and display name (value). */
  public TermItemAttribute[] getLanguages(User user) throws RemotableException {
    Response r = run(user, GlossaryDataServices.GET_LANGUAGES, new String[0]);
    TermItemAttribute[] languages = new TermItemAttribute[r.rows.length];
    for (int i = 0; i < languages.length; i++) {
      languages[i] = new TermItemAttribute();
      languages[i].id = r.number(r.rows[i], FIELD_LANG_ID);
      languages[i].name = r.text(r.rows[i], FIELD_LANG_CODE_STR);
      languages[i].value = r.text(r.rows[i], FIELD_NAME);
    }
    return languages;
  }
}
