package com.syrerio.amse.amp;

/**
 * An operational task of a component; it holds its arguments and programs.
 */
public class AMPOpTask extends AMPTopLevel {

	public String getDescription() {
		return getAttribute("Description");
	}

	public String getName() {
		return getAttribute("Name");
	}

	public String getPrivilege() {
		return getAttribute("Privilege");
	}
}
