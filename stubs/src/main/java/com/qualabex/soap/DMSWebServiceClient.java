/*
 * Every call except serverVersion without a user name first signs the caller in through
 * DfxAuthClientFactory and turns a refusal into an AxisFault. The query and update helpers sign in
 * again, so one method can sign in several times. Scripts run in DmsEngine. A SQLException or
 * IOException from there becomes an AxisFault, except in runArchitectJob, where it only marks the
 * job CRASHED before the job row is stored and its generated ID returned. Each helper call opens
 * its own connection. An ACL is stored as an owner row with SEQ 0 followed by one row per entry,
 * and getACL skips rows without an account ID.
 */
package com.qualabex.soap;

import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.xsd.archserver.ACElement;
import com.qualabex.xsd.archserver.ACList;
import com.qualabex.xsd.archserver.AccessValue;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectType;
import com.qualabex.xsd.archserver.RepositoryInfo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;

/**
 * Stand-in for the DMS data-management server's SOAP client. The server signs its callers in with
 * the DAS stand-in; a wrong password answers as the server's transport does, with a 401 fault.
 * Only the version may be asked without a user name. Services, process services and data jobs run
 * in DmsEngine; posted objects, ACLs and job states are kept in its DMS_* tables.
 */
public class DMSWebServiceClient
{
    static final String AUTH_SERVER = System.getProperty("das.address", "localhost:21030");
    private static final RepositoryInfo REPOSITORY =
            new RepositoryInfo(java.util.UUID.randomUUID().toString());

    private final String username;
    private final String password;

    DMSWebServiceClient(String url, String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public GetServerVersionResponseType serverVersion() throws RemoteException
    {
        if (username != null && !username.isEmpty())
        {
            signIn();
        }
        return new GetServerVersionResponseType(2, 4, AUTH_SERVER, new RepositoryInfo[] {REPOSITORY});
    }

    private void signIn() throws AxisFault
    {
        try
        {
            DfxAuthClientFactory.create(AUTH_SERVER, username, password);
        }
        catch (DfxAuthException e)
        {
            throw new AxisFault("Transport error: 401 Error: Unauthorized");
        }
    }

    /**
     * Runs a data service: the answer holds the rows of the script's last query.
     */
    public GetArchitectServiceResponseType executeArchitectService(String path,
            FieldDefinition[] fields, DataRow[] rows, Map<String, String> macros) throws RemoteException
    {
        signIn();
        try
        {
            return DmsEngine.run(path, fields, rows, macros, null);
        }
        catch (SQLException | IOException e)
        {
            throw new AxisFault(e.getMessage());
        }
    }

    /**
     * Runs a process service: each row of the script's last query is one output variable, named
     * by its first column, with the second as its value.
     */
    public GetWorkFlowServiceResponseType executeProcessService(String path, Map<String, String> macros)
            throws RemoteException
    {
        DataRow[] rows = executeArchitectService(path, null, null, macros).getDataRows();
        ArchitectVarValueType[] outputs = new ArchitectVarValueType[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            outputs[i] = new ArchitectVarValueType(rows[i].getValue(0), rows[i].getValue(1));
        }
        return new GetWorkFlowServiceResponseType(outputs);
    }

    /**
     * Runs a data job to its end: it is COMPLETE, or CRASHED when a statement fails; the log tells
     * what each statement did.
     */
    public GetRunArchitectJobResponseType runArchitectJob(String path, Map<String, String> macros)
            throws RemoteException
    {
        signIn();
        StringBuilder log = new StringBuilder("Job ").append(path).append('\n');
        String status = "COMPLETE";
        try
        {
            DmsEngine.run(path, null, null, macros, log);
        }
        catch (SQLException | IOException e)
        {
            status = "CRASHED";
            log.append(e.getMessage()).append('\n');
        }
        try (Connection c = DmsEngine.connect();
             PreparedStatement ps = c.prepareStatement(
                     "INSERT INTO DMS_JOB(PATH, STATUS, LOG) VALUES (?, ?, ?)",
                     Statement.RETURN_GENERATED_KEYS))
        {
            ps.setString(1, path);
            ps.setString(2, status);
            ps.setString(3, log.toString());
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            return new GetRunArchitectJobResponseType(keys.getString(1));
        }
        catch (SQLException e)
        {
            throw new AxisFault(e.getMessage());
        }
    }

    public JobStatusDefinition getJobStatus(String jobId) throws RemoteException
    {
        return new JobStatusDefinition(jobId, job(jobId, "STATUS"));
    }

    public String getJobLog(String jobId) throws RemoteException
    {
        return job(jobId, "LOG");
    }

    private String job(String jobId, String column) throws RemoteException
    {
        List<String[]> rows = query("SELECT " + column + " FROM DMS_JOB WHERE ID = ?", jobId);
        if (rows.isEmpty())
        {
            throw new AxisFault("Job Not Found: " + jobId);
        }
        return rows.get(0)[0];
    }

    public void postObject(String path, ObjectType type, byte[] data) throws RemoteException
    {
        update("MERGE INTO DMS_OBJECT(PATH, TYPE, DATA) KEY(PATH, TYPE) VALUES (?, ?, ?)",
                path, type.name(), data);
    }

    public void deleteObject(String path, ObjectType type) throws RemoteException
    {
        if (update("DELETE FROM DMS_OBJECT WHERE PATH = ? AND TYPE = ?", path, type.name()) == 0)
        {
            throw new AxisFault("Object Not Found: " + path);
        }
        update("DELETE FROM DMS_ACL WHERE PATH = ? AND TYPE = ?", path, type.name());
    }

    /**
     * The paths of the batch job files posted to the repository.
     */
    public String[] getArchitectBatchJobList() throws RemoteException
    {
        List<String> paths = new ArrayList<String>();
        for (String[] row : query("SELECT PATH FROM DMS_OBJECT WHERE TYPE = ? ORDER BY PATH",
                ObjectType.ARCHITECT.name()))
        {
            paths.add(row[0]);
        }
        return paths.toArray(new String[0]);
    }

    /**
     * The object's access-control list; an object that has none has no owner and no entries.
     */
    public ACList getACL(String path, ObjectType type) throws RemoteException
    {
        List<String[]> rows = query("SELECT OWNER_ID, ACC_ID, PERM FROM DMS_ACL"
                + " WHERE PATH = ? AND TYPE = ? ORDER BY SEQ", path, type.name());
        List<ACElement> aces = new ArrayList<ACElement>();
        for (String[] row : rows)
        {
            if (row[1] != null)
            {
                ACElement ace = new ACElement();
                ace.setAccId(row[1]);
                ace.setPerm(AccessValue.valueOf(row[2]));
                aces.add(ace);
            }
        }
        return new ACList(rows.isEmpty() ? null : rows.get(0)[0], aces.toArray(new ACElement[0]));
    }

    public void setACL(String path, ObjectType type, String ownerId, ACElement[] aces)
            throws RemoteException
    {
        update("DELETE FROM DMS_ACL WHERE PATH = ? AND TYPE = ?", path, type.name());
        update("INSERT INTO DMS_ACL(PATH, TYPE, SEQ, OWNER_ID) VALUES (?, ?, 0, ?)",
                path, type.name(), ownerId);
        for (int i = 0; aces != null && i < aces.length; i++)
        {
            update("INSERT INTO DMS_ACL VALUES (?, ?, ?, ?, ?, ?)", path, type.name(), i + 1, ownerId,
                    aces[i].getAccId(), aces[i].getPerm().name());
        }
    }

    private List<String[]> query(String sql, Object... params) throws RemoteException
    {
        signIn();
        try (Connection c = DmsEngine.connect(); PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
            {
                ps.setObject(i + 1, params[i]);
            }
            List<String[]> rows = new ArrayList<String[]>();
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                String[] row = new String[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++)
                {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
        catch (SQLException e)
        {
            throw new AxisFault(e.getMessage());
        }
    }

    private int update(String sql, Object... params) throws RemoteException
    {
        signIn();
        try (Connection c = DmsEngine.connect(); PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
            {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new AxisFault(e.getMessage());
        }
    }
}
