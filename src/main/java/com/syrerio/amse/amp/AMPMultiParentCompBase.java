package com.syrerio.amse.amp;

/**
 * A component description that may stand under several parents.
 */
public class AMPMultiParentCompBase extends AMPCompBase {

	public void removeAllParents() {
		setParent(null);
	}
}
