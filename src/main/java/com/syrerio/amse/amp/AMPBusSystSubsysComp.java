package com.syrerio.amse.amp;

/**
 * A component of a business system's subsystem.
 */
public class AMPBusSystSubsysComp extends AMPItem {

	public String getManufacturer() {
		return getAttribute("Manufacturer");
	}

	public String getName() {
		return getAttribute("Name");
	}

	public String getVersion() {
		return getAttribute("Version");
	}
}
