package com.qualabex.xsd.archserver;

/**
 * Stand-in for the DMS server's answer to a process service: its output variables.
 */
public class GetWorkFlowServiceResponseType
{
    private final ArchitectVarValueType[] outputs;

    public GetWorkFlowServiceResponseType(ArchitectVarValueType[] outputs)
    {
        this.outputs = outputs;
    }

    public ArchitectVarValueType[] getOutputs()
    {
        return outputs;
    }
}
