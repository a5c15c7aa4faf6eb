/*
 * Reads a business-system subsystem's own name and the manufacturer, name and version of its
 * parent; each getter returns one attribute, or "" when it is absent.
 */
package com.syrerio.amse.amp;

/**
 * A subsystem of a business system (.bssdf).
 */
public class AMPBusSystSubsys extends AMPTopLevel {

	public String getName() {
		return getAttribute("Name");
	}

	public String getParentManufacturer() {
		return getAttribute("ParentManufacturer");
	}

	public String getParentName() {
		return getAttribute("ParentName");
	}

	public String getParentVersion() {
		return getAttribute("ParentVersion");
	}
}
