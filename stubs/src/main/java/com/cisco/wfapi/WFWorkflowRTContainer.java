// Stand-in for the CRS host API: what holds the scripts that the Engine runs.
package com.cisco.wfapi;

public interface WFWorkflowRTContainer extends WFWorkflowContainer {
}
