package com.syrerio.amse.amp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An item that holds other items, in file order.
 */
public class AMPItemList extends AMPItem {

	private Vector items = new Vector();

	/**
	 * Appends the item and makes this list its parent.
	 */
	public void addItem(AMPItem item) {
		items.addElement(item);
		item.setParent(this);
	}

	public Enumeration getItems() {
		return items.elements();
	}

	public void removeItem(AMPItem item) {
		items.removeElement(item);
	}
}
