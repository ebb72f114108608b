// Stand-in for the CRS host API: a variable that the script does not define.
package com.cisco.wfapi;

public class WFObjectNotFoundException extends WFPreprocessException {
	private static final long serialVersionUID = 1L;

	public WFObjectNotFoundException() {
		super("Variable not found");
	}
}
