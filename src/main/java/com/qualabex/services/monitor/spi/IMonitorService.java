/*
 * Declares the calls a client makes to monitor servers, each of which can throw any Exception.
 * getServers lists the servers, and login takes a server URL and returns a MonitorLoginResult. The
 * other calls read and change trigger details over a date range, page through their records by row
 * and fetch their rules. They also read report groups by server name.
 */
package com.qualabex.services.monitor.spi;

import com.qualabex.services.monitor.spi.model.MonitorLoginResult;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.monitor.spi.model.Rule;
import com.qualabex.services.monitor.spi.model.TriggerDetail;
import com.qualabex.services.monitor.spi.model.TriggerValues;
import com.qualabex.services.monitor.spi.model.dashboard.ReportGroup;
import com.qualabex.services.monitor.spi.model.dashboard.ReportGroupRequest;

import java.util.Date;
import java.util.HashMap;

/**
 * The monitor remoting service: the monitor servers and the sign-in to them, the executions of
 * their rules and the dashboard of report groups.
 */
public interface IMonitorService
{
    String getServerVersion() throws Exception;

    MonitorServer[] getServers() throws Exception;

    MonitorLoginResult login(String username, String password, String serverURL) throws Exception;

    boolean logout_monitor() throws Exception;

    TriggerDetail[] getDetails(String monitorName, Date fromDate, Date toDate, String reportGroup,
            String dimension) throws Exception;

    String updateDetail(TriggerDetail detail, String propertyName, String propertyValue,
            boolean freeForm) throws Exception;

    void deleteDetails(TriggerDetail[] details) throws Exception;

    HashMap<String, String> getDefaults(String name) throws Exception;

    /**
     * startRow and endRow bound the slice of records returned for one detail.
     */
    TriggerValues[] getRecordDetails(TriggerDetail detail, int startRow, int endRow) throws Exception;

    Rule[] getRule(TriggerDetail detail) throws Exception;

    ReportGroup[] getReportGroupNames(String serverName) throws Exception;

    ReportGroup getReportGroup(String serverName, ReportGroupRequest request) throws Exception;

    /**
     * Takes several ReportGroupRequest values where getReportGroup takes one.
     */
    ReportGroup[] getReportGroups(String serverName, ReportGroupRequest[] requests) throws Exception;
}
