package com.syrerio.amse.amp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list item whose direct items are looked up by kind.
 */
public class AMPTopLevel extends AMPItemList {

	/**
	 * Returns the direct items of kind's class itself, not of its subclasses, in file order.
	 */
	public Enumeration getListItems(AMPItem kind) {
		Vector found = new Vector();
		Enumeration e = getItems();
		while (e.hasMoreElements()) {
			Object item = e.nextElement();
			if (item.getClass() == kind.getClass())
				found.addElement(item);
		}
		return found.elements();
	}
}
