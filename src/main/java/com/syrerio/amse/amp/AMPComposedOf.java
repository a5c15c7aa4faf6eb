package com.syrerio.amse.amp;

/**
 * A component that an application or business system is composed of.
 */
public class AMPComposedOf extends AMPItem {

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
