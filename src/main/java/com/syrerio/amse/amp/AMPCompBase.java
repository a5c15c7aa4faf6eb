/*
 * Gives the attributes that component, application and business-system descriptions share through
 * AMPMultiParentCompBase; each getter returns one attribute as the reader set it, or "" when
 * absent.
 */
package com.syrerio.amse.amp;

/**
 * The attributes that every component description has.
 */
public class AMPCompBase extends AMPTopLevel {

	public String getDescription() {
		return getAttribute("Description");
	}

	public String getLanguageEdition() {
		return getAttribute("LanguageEdition");
	}

	public String getMajorVersion() {
		return getAttribute("MajorVersion");
	}

	public String getManufacturer() {
		return getAttribute("Manufacturer");
	}

	public String getMinorVersion() {
		return getAttribute("MinorVersion");
	}

	public String getName() {
		return getAttribute("Name");
	}

	public String getRevision() {
		return getAttribute("Revision");
	}

	/**
	 * Version is its own attribute; it is not built from MajorVersion, MinorVersion and Revision.
	 */
	public String getVersion() {
		return getAttribute("Version");
	}
}
