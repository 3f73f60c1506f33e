package com.qualabex.common.server.util;

import com.qualabex.xsd.archserver.JobStatusDefinition;

/**
 * The state of a data job on the DMS server.
 */
public enum DataJobStatus
{
    RUNNING("RUNNING"),
    COMPLETE("COMPLETE"),
    STATUS_CRASHED("CRASHED"),
    STATUS_TERMINATED("TERMINATED"),
    STATUS_UNKNOWN(null);

    private final String _status;

    DataJobStatus(String status)
    {
        _status = status;
    }

    /**
     * The state a job status reports; STATUS_UNKNOWN for a state not listed here.
     */
    public static DataJobStatus fromStatusDef(JobStatusDefinition statusDef)
    {
        for (DataJobStatus status : values())
        {
            if (status._status != null && status._status.equalsIgnoreCase(statusDef.getStatus()))
            {
                return status;
            }
        }
        return STATUS_UNKNOWN;
    }
}
