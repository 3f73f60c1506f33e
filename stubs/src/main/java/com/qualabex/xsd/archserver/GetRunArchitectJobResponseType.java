package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's answer to a data job start: the job's ID.
 */
public class GetRunArchitectJobResponseType
{
    private final String jobId;

    public GetRunArchitectJobResponseType(String jobId)
    {
        this.jobId = jobId;
    }

    public String getJobId()
    {
        return jobId;
    }
}
