package com.qualabex.common.server.util;

/**
 * Turns the file name of a data service, process service or data job into its path on the DMS
 * server: each module keeps its services in its own repository folder.
 */
public final class ServiceLookupUtil
{
    private ServiceLookupUtil()
    {
    }

    public static String getGlossaryServicePath(String serviceName)
    {
        return "BusinessData/" + serviceName;
    }

    public static String getRdmServicePath(String serviceName)
    {
        return "ReferenceData/" + serviceName;
    }

    public static String getMonitorServicePath(String serviceName)
    {
        return "Monitor/" + serviceName;
    }
}
