package com.cisco.session.steps;

///////////////////////////////////////////////////////////////////////////////////
// CLASS     : Constants
///////////////////////////////////////////////////////////////////////////////////
// PURPOSE:  Contains constants which are used in the various parts of the
//		session class implementation.
///////////////////////////////////////////////////////////////////////////////////

public interface Constants
{
	public static final String MIVR_TRACE_FACILITY_NAME = "MIVR";
	public static final String MEDT_TRACE_FACILITY_NAME = "MEDT";
	public static final String TRACE_SUB_FACILITY_NAME = "STEPS_SESSION";
}
