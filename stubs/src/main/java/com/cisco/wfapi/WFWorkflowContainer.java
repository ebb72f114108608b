// Stand-in for the CRS host API: what holds scripts.
package com.cisco.wfapi;

public interface WFWorkflowContainer {
}
