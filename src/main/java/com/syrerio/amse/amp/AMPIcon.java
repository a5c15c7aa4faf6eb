package com.syrerio.amse.amp;

/**
 * An icon of a component.
 */
public class AMPIcon extends AMPItem {

	public String getFileName() {
		return getAttribute("FileName");
	}
}
