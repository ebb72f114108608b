// Stand-in for the CRS host API: a step's trace log.
package com.cisco.wfapi;

public interface WFTracingLog {
}
