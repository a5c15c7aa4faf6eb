package com.syrerio.amse.amp;

/**
 * A program that a task runs.
 */
public class AMPProgram extends AMPItem {

	public String getProgramName() {
		return getAttribute("ProgramName");
	}
}
