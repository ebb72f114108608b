// Stand-in for the CRS host API: what expressions are parsed against (a script's variables) and evaluated in (a run's values).
package com.cisco.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

public class ExpressionContext {
	private final WFContextDefinition definition;
	private final WFContext context;

	ExpressionContext(WFContextDefinition definition, WFContext context) {
		this.definition = definition;
		this.context = context;
	}

	WFContextDefinition getDefinition() {
		return definition;
	}

	WFContext getContext() {
		return context;
	}
}
