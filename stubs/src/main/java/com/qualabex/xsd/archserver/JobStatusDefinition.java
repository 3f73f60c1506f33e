package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's data job status: the job's ID and its state (RUNNING, COMPLETE,
 * CRASHED or TERMINATED).
 */
public class JobStatusDefinition
{
    private final String jobid;
    private final String status;

    public JobStatusDefinition(String jobid, String status)
    {
        this.jobid = jobid;
        this.status = status;
    }

    public String getJobid()
    {
        return jobid;
    }

    public String getStatus()
    {
        return status;
    }
}
