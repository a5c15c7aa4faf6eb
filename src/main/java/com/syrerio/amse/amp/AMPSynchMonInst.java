package com.syrerio.amse.amp;

/**
 * One instance of a synchronous monitor: its comma-separated argument values.
 */
public class AMPSynchMonInst extends AMPItem {

	public String getArgumentValueList() {
		return getAttribute("ArgumentValueList");
	}
}
