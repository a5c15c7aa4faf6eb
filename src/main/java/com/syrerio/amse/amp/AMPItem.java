package com.syrerio.amse.amp;

import java.util.Hashtable;

/**
 * One item of a description file: the attributes that the file gives it, and the item that holds
 * it.
 */
public class AMPItem {

	private Hashtable attributes = new Hashtable();
	private AMPItem parent = null;

	/**
	 * Returns the attribute as the file gives it, or "" where the file leaves it out.
	 */
	protected String getAttribute(String name) {
		String value = (String) attributes.get(name);
		if (value == null)
			return "";
		return value;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setParent(AMPItem aParent) {
		parent = aParent;
	}
}
