/*
 * Enumerates the monitor data services, each bound to a service file name, and turns a constant
 * into a full service path by passing that file name to ServiceLookupUtil; toString gives the same
 * path.
 */
package com.qualabex.monitor.server.util;

import com.qualabex.common.server.util.ServiceLookupUtil;

public enum MonitorDataServices
{
	GET_DASHBOARD_NAMES("GetDashboardNames.ddf"),
	GET_DASHBOARD("GetDashboard.ddf"),
	GET_MONITOR_DETAIL("RepositoryDetail.ddf"),
	GET_MONITOR_RECORD_DETAIL("RecordDetail.ddf"),
	GET_MONITOR_RULE("RuleInfo.ddf"),
	GET_MONITOR_DEFAULTS("GetDefaultValues.djf"),
	UPDATE_MONITOR_DETAIL("UpdateExecution.djf"),
    DELETE_MONITOR_DETAIL("DeleteExecution.djf");
	
    /************************ begin non-static ************************/
    
    public String getPath()
    {
        // The path is looked up again on every call; nothing is cached in the constant.
        return ServiceLookupUtil.getMonitorServicePath(_serviceName);
    }
    
    /**
     * Returns the path of the service.
     * 
     * @return The service path.
     */
    @Override
    public String toString()
    {
        return getPath();
    }
    
    /************************ begin enum ******************************/
    
    private String _serviceName;

    /**
     * Each constant passes its file name, such as "RuleInfo.ddf", to this constructor.
     */
    MonitorDataServices(String serviceName)
    {
        _serviceName = serviceName;
    }

}
