// Stand-in for the CRS host API: what the Editor asks of a step's editor.
package com.cisco.wfapi.step;

public interface ExtendedCustomizerUI {
	/** Checks the edits and writes them to the step; false keeps the editor open. */
	boolean canClose();

	String getHelpTag();
}
