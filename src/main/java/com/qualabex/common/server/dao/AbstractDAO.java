package com.qualabex.common.server.dao;

import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.das.client.DfxAuthClient;
import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectType;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the data-access objects: runs data services, process services and data jobs on the DMS
 * server as the given user, and reads the text values of the rows that come back. A
 * RemoteException from the server becomes a RemotableException with the server's message.
 */
public abstract class AbstractDAO
{
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    protected Logger _logger = LoggerFactory.getLogger(getClass());

    /**
     * The address of the DMS server this DAO's services run on.
     */
    protected String getDMSAddress()
    {
        return DMSClientFactory.getUrl();
    }

    protected DMSWebServiceClient getDmsClient(User user)
    {
        return DMSClientFactory.create(getDMSAddress(), user.getUsername(), user.getPassword());
    }

    protected DfxAuthClient getAuthClient(User user) throws DfxAuthException
    {
        return DfxAuthClientFactory.create(WebStudioConfig.getWebStudioAuthServerAddress(),
                user.getUsername(), user.getPassword());
    }

    protected GetArchitectServiceResponseType runService(User user, String path,
            FieldDefinition[] fields, DataRow[] rows)
    {
        return runService(user, path, fields, rows, null, false);
    }

    protected GetArchitectServiceResponseType runService(User user, String path,
            FieldDefinition[] fields, DataRow[] rows, boolean log)
    {
        return runService(user, path, fields, rows, null, log);
    }

    protected GetArchitectServiceResponseType runService(User user, String path,
            FieldDefinition[] fields, DataRow[] rows, Map<String, String> macros)
    {
        return runService(user, path, fields, rows, macros, false);
    }

    /**
     * Runs a data service with the input rows and macros; with log, the request and the number of
     * rows that came back go to the debug log.
     */
    protected GetArchitectServiceResponseType runService(User user, String path,
            FieldDefinition[] fields, DataRow[] rows, Map<String, String> macros, boolean log)
    {
        try
        {
            GetArchitectServiceResponseType response =
                    getDmsClient(user).executeArchitectService(path, fields, rows, macros);
            if (log)
            {
                _logger.debug("{}: {} input rows, macros {}, {} rows back", path,
                        rows == null ? 0 : rows.length, macros,
                        response.getDataRows() == null ? 0 : response.getDataRows().length);
            }
            return response;
        }
        catch (RemoteException e)
        {
            throw remotable(path, e);
        }
    }

    protected GetWorkFlowServiceResponseType runProcessService(User user, String path, boolean log)
    {
        return runProcessService(user, path, null, log);
    }

    /**
     * Runs a process service with the macros; with log, the request goes to the debug log.
     */
    protected GetWorkFlowServiceResponseType runProcessService(User user, String path,
            Map<String, String> macros, boolean log)
    {
        if (log)
        {
            _logger.debug("{}: macros {}", path, macros);
        }
        try
        {
            return getDmsClient(user).executeProcessService(path, macros);
        }
        catch (RemoteException e)
        {
            throw remotable(path, e);
        }
    }

    protected GetRunArchitectJobResponseType runDataJob(User user, String path,
            Map<String, String> macros)
    {
        try
        {
            return getDmsClient(user).runArchitectJob(path, macros);
        }
        catch (RemoteException e)
        {
            throw remotable(path, e);
        }
    }

    protected JobStatusDefinition getJobStatus(User user, String jobId)
    {
        try
        {
            return getDmsClient(user).getJobStatus(jobId);
        }
        catch (RemoteException e)
        {
            throw remotable("job " + jobId, e);
        }
    }

    protected String getJobLog(User user, String jobId)
    {
        try
        {
            return getDmsClient(user).getJobLog(jobId);
        }
        catch (RemoteException e)
        {
            throw remotable("job " + jobId, e);
        }
    }

    /**
     * Stores an object (a file, say) in the server's repository at the path.
     */
    protected void postObject(User user, String path, ObjectType type, byte[] data)
    {
        try
        {
            getDmsClient(user).postObject(path, type, data);
        }
        catch (RemoteException e)
        {
            throw remotable(path, e);
        }
    }

    private RemotableException remotable(String what, RemoteException e)
    {
        _logger.error("DMS call for {} failed: {}", what, e.getMessage());
        return new RemotableException(e.getMessage(), e);
    }

    /**
     * The index of each field by its name.
     */
    protected Map<String, Integer> getFieldMap(FieldDefinition[] fields)
    {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; fields != null && i < fields.length; i++)
        {
            map.put(fields[i].getName(), i);
        }
        return map;
    }

    /**
     * The text at the index; null where the row has no such field.
     */
    protected String getStringValue(DataRow row, Integer index)
    {
        return index == null ? null : row.getValue(index);
    }

    /**
     * The number at the index; 0 where the field is missing or empty.
     */
    protected Integer getIntegerValue(DataRow row, Integer index)
    {
        String value = getStringValue(row, index);
        return isBlank(value) ? 0 : new BigDecimal(value.trim()).intValue();
    }

    /**
     * The number at the index; 0 where the field is missing or empty.
     */
    protected double getDoubleValue(DataRow row, Integer index)
    {
        String value = getStringValue(row, index);
        return isBlank(value) ? 0 : Double.parseDouble(value.trim());
    }

    /**
     * True for Y, TRUE or 1 at the index (see asQualabexBoolean).
     */
    protected boolean getBooleanValue(DataRow row, Integer index)
    {
        String value = getStringValue(row, index);
        return value != null && ("Y".equalsIgnoreCase(value.trim())
                || "TRUE".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    protected Date getDateValue(DataRow row, Integer index)
    {
        return getDateValue(row, index, false);
    }

    /**
     * The date (yyyy-MM-dd, with HH:mm:ss where it has a time) at the index, read in UTC when utc
     * is set and in this machine's time zone otherwise; null where it is missing, empty or no date.
     */
    protected Date getDateValue(DataRow row, Integer index, boolean utc)
    {
        String value = getStringValue(row, index);
        for (int i = 0; !isBlank(value) && i < DATE_FORMATS.length; i++)
        {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i]);
            if (utc)
            {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date date = format.parse(value.trim(), new ParsePosition(0));
            if (date != null)
            {
                return date;
            }
        }
        return null;
    }

    /**
     * The server's one-character flag: Y or N.
     */
    protected String asQualabexBoolean(boolean value)
    {
        return value ? "Y" : "N";
    }

    private static boolean isBlank(String value)
    {
        return value == null || value.trim().isEmpty();
    }
}
