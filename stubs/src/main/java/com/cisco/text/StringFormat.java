// Stand-in for the CRS host API: text formats.
package com.cisco.text;

public class StringFormat {
	/** The text as a string literal of an expression: in double quotes, backslash before a quote or backslash. */
	public static String encode(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
