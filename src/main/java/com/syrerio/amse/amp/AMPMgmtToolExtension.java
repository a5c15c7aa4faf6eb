package com.syrerio.amse.amp;

/**
 * A variable that a description sets for the management tool.
 */
public class AMPMgmtToolExtension extends AMPItem {

	public String getValue() {
		return getAttribute("Value");
	}

	public String getVariableName() {
		return getAttribute("VariableName");
	}
}
