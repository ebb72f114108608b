// Stand-in for the CRS host API: the CRS's properties.
package com.cisco.util;

public class Properties extends java.util.Properties {
	private static final long serialVersionUID = 1L;
}
