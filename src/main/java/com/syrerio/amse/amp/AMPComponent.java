/*
 * Adds the attributes that only a component has, its function and operating system, to the common
 * ones; each returns "" where the file omits it.
 */
package com.syrerio.amse.amp;

/**
 * A component (.cdf).
 */
public class AMPComponent extends AMPMultiParentCompBase {

	public String getComponentFunction() {
		return getAttribute("ComponentFunction");
	}

	public String getOperatingSystem() {
		return getAttribute("OperatingSystem");
	}

	public String getOperatingSystemIdentification() {
		return getAttribute("OperatingSystemIdentification");
	}
}
