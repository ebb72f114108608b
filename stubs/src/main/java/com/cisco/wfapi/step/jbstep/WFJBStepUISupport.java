// Stand-in for the CRS host API: the palette icons of a step's BeanInfo.
package com.cisco.wfapi.step.jbstep;

import java.io.InputStream;

public interface WFJBStepUISupport {
	InputStream getBitmapInputStream(int nIconKind);
}
