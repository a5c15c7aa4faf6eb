/*
 * Reads the attributes of a map between a software component and its parent business system; each
 * getter returns one attribute as the ADF reader set it, or "" where the file omits it. As an
 * AMPTopLevel it can also hold nested items, such as MgmtToolExtension, found through
 * getListItems.
 */
package com.syrerio.amse.amp;

/**
 * The map of a software component into a business system (.bmdf).
 */
public class AMPBusSystMap extends AMPTopLevel {

	public String getParentManufacturer() {
		return getAttribute("ParentManufacturer");
	}

	public String getParentName() {
		return getAttribute("ParentName");
	}

	public String getParentVersion() {
		return getAttribute("ParentVersion");
	}

	public String getSoftwareComponentManufacturer() {
		return getAttribute("SoftwareComponentManufacturer");
	}

	public String getSoftwareComponentName() {
		return getAttribute("SoftwareComponentName");
	}

	public String getSoftwareComponentVersion() {
		return getAttribute("SoftwareComponentVersion");
	}
}
