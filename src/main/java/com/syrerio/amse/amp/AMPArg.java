/*
 * Exposes the attributes of one task argument as the ADF reader set them by key; each getter reads
 * one attribute and gets "" where the file leaves it out.
 */
package com.syrerio.amse.amp;

/**
 * An argument of a task.
 */
public class AMPArg extends AMPItem {

	public String getAmsSymbolicName() {
		return getAttribute("AmsSymbolicName");
	}

	/**
	 * The position stays a string as the file gives it, such as "1"; nothing here checks that it
	 * is a number.
	 */
	public String getArgumentPosition() {
		return getAttribute("ArgumentPosition");
	}

	public String getLabel() {
		return getAttribute("Label");
	}

	public String getToolName() {
		return getAttribute("ToolName");
	}

	public String getToolSpecificSymbolicName() {
		return getAttribute("ToolSpecificSymbolicName");
	}
}
