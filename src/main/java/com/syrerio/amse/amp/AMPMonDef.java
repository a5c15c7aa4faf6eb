package com.syrerio.amse.amp;

/**
 * A monitor of a component.
 */
public class AMPMonDef extends AMPTopLevel {

	public String getDescription() {
		return getAttribute("Description");
	}

	public String getName() {
		return getAttribute("Name");
	}
}
