// Stand-in for the CRS host API: the expression context of a script (to parse) or of a run (to evaluate).
// The second argument of each constructor, which the steps pass as null, is not used here.
package com.cisco.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

public class WFExpressionContext extends ExpressionContext {
	public WFExpressionContext(WFContextDefinition definition) {
		super(definition, null);
	}

	public WFExpressionContext(WFContextDefinition definition, Object unused) {
		this(definition);
	}

	public WFExpressionContext(WFContext context) {
		super(context.getDefinition(), context);
	}

	public WFExpressionContext(WFContext context, Object unused) {
		this(context);
	}
}
