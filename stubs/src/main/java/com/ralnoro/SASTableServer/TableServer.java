// Stand-in for the TableServer host (not part of this project): the in-process server object behind a bridge connection.
package com.ralnoro.SASTableServer;

import java.util.concurrent.atomic.AtomicLong;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * One signed-in server object. Sessions and environments carry no state in process, so this object
 * is its own session and environment; each connection it creates runs its statements on the H2
 * database that the connection's connect string names. It reports product version 3.0, below 310,
 * so clients keep to the Execute/FetchScroll calls.
 */
public final class TableServer extends ObjectImpl implements IServer, ISession, IEnvironment {
    static final ORB ORB_HANDLE = createOrb();
    private static final AtomicLong IDS = new AtomicLong();

    final String userName;
    final String password;
    private final long id = IDS.incrementAndGet();

    public TableServer(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    private static ORB createOrb() {
        // The ORB's management beans do not load on Java 17 unless this check is off.
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        return ORB.init(new String[0], null);
    }

    @Override
    public String[] _ids() {
        return new String[] {"IDL:SASTableServer/IServer:1.0"};
    }

    @Override
    public ORB _orb() {
        return ORB_HANDLE;
    }

    @Override
    public ISession CreateSession(String instanceParameters) {
        return this;
    }

    @Override
    public String ProductName() {
        return "TableServer (stand-in on H2)";
    }

    @Override
    public String ProductVersion() {
        return "3.0";
    }

    @Override
    public String ServerState() {
        return "running";
    }

    @Override
    public String AuthServerURI() {
        return "";
    }

    @Override
    public long Id() {
        return id;
    }

    @Override
    public IEnvironment CreateEnvironment(IntHolder status) {
        return this;
    }

    @Override
    public IConnection CreateConnection(IntHolder status) {
        return new TableConnection(this);
    }

    @Override
    public void Close() {
    }
}
