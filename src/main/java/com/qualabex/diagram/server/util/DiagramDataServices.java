/*
 * Names the lineage data services (.ddf files) and the one data job (.djf) by file name, and turns
 * each into its path under the BusinessData folder.
 */
package com.qualabex.diagram.server.util;

import com.qualabex.common.server.util.ServiceLookupUtil;

/**
 * Lineage data services and data jobs, each resolved to its full path through ServiceLookupUtil;
 * they run on the glossary's data management server.
 */
public enum DiagramDataServices
{
  CLEAR_ALL_LINEAGE("LIN_ClearAllLineage.djf"),
  CREATE_LINEAGE_RELATIONSHIPS("LIN_CreateRelationships.ddf"),
  CREATE_LINEAGE_SUBJECT("LIN_CreateSubject.ddf"),
  CREATE_LINEAGE_SUBJECT_ATTRIBUTES("LIN_CreateSubjectAttributes.ddf"),
  CREATE_SIMPLE_RELATIONSHIPS("LIN_CreateSimpleRelationships.ddf"),
  DELETE_RELATIONSHIPS_ITEMS("LIN_DeleteRelationshipItems.ddf"),
  GET_OBJECT_ATTRIBUTES("LIN_GetObjectAttributes.ddf"),
  GET_OBJECT_INFO("LIN_GetObjectInfo.ddf"),
  GET_OBJECTS("LIN_GetObjects.ddf"),
  GET_RELATIONSHIPS_ITEMS("LIN_GetRelationshipItems.ddf"),
  GET_SIMPLE_RELATIONSHIPS("LIN_GetSimpleRelationships.ddf"),
  GET_SIMPLE_TABLE_ITEMS("LIN_GetSimpleTableItems.ddf");

  private String _serviceName;

  private DiagramDataServices(String serviceName)
  {
    _serviceName = serviceName;
  }

  public String getPath()
  {
    // Prefixes the BusinessData folder, so GET_OBJECTS gives BusinessData/LIN_GetObjects.ddf.
    return ServiceLookupUtil.getGlossaryServicePath(_serviceName);
  }

  /**
   * Returning the full path lets a constant be passed or concatenated wherever a service path
   * string is expected.
   */
  @Override
  public String toString()
  {
    return getPath();
  }
}
