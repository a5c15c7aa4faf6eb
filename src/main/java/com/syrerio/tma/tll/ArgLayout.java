package com.syrerio.tma.tll;

import java.util.Vector;

/**
  * This class represents the layout information for an argument of
  * a task. An example of what this layout would look like is :
  * <ol>
  * <li> TEXT : Button: Choose
  * <li> TEXT : No buttons/non editable
  * <li> CHOICE : List of values presented in a list box
  * <li> TEXT : Text field
  * <li> TEXT : File browser
  * <li> CHOICE : Radio buttons
  * <li> CHOICE : Standard choices
  * </ol>
  *
  */
public class ArgLayout {
	/**
	 * The name of the argument
	 */
	private String _name;
	/**
	 * How is the argument displayed to the user
	 */
	private int _presentation = 0;
	/**
	 * When using a CHOICE presentation, where do the values come from
	 */
	private int _valSrc = 0;
	/**
	 * A list of all the possible values
	 */
	private Vector _values;
	/**
	 * If there should be a button associated with this argument,
	 * this is the label
	 */
	private String _buttonLabel;
	/**
	 * Is multi-select applicable
	 */
	private boolean _multi = false;
	
	/**
	 * Not yet determined
	 */
	public static final int UNKNOWN = 0;
	/**
	 * Presentation values. UNKNOWN and the source constants also start at 0, so a bare int does
	 * not tell which set it belongs to.
	 */
	public static final int TEXT = 1;
	public static final int CHOICE = 2;
	public static final int TEXT_CHOICE = 3;
	public static final int CHOICE_BUTTON = 4;
	public static final int RADIO_BUTTON = 5;
	
	/**
	 * No value source
	 */
	public static final int SOURCE_NONE = 0;
	/**
	 * Value sources for setSource. A new layout starts at SOURCE_NONE.
	 */
	public static final int SOURCE_UNKNOWN = 1;
	public static final int SOURCE_RESOURCE = 2;
	public static final int SOURCE_PROGRAM = 3;
	public static final int SOURCE_HARDCODED = 4;
	public static final int SOURCE_FILEBROWSER = 5;
	public static final int SOURCE_HOSTBROWSER = 6;
	
	/**
	 * pres should be one of the presentation constants, but it is stored unchecked. The value
	 * source stays SOURCE_NONE until set.
	 */
	public ArgLayout(String name, int pres) {
		_name = name;
		_presentation = pres;
	}
	/**
	  * Adds a single possible value to the list of values
	  * @param value a new value
	  */
	public void addValue(String value) {
		// The list is created on the first add, so a layout with no values keeps it null.
		if (_values == null) {
			_values = new Vector();
		}
		_values.addElement(value);
	}
	/**
	  * Return the label for the button (if any)
	  * @return the button label
	  */
	public String getButtonLabel() {
		return _buttonLabel;
	}
	/**
	  * Returns the name of this argument
	  * @return the name of the argument
	  */
	public String getName() {
		return _name;
	}
	/**
	  * Returns the presentation constant
	  * @return the presentation constant (ArgLayout.CHOICE| ...)
	  */
	public int getPresentation() {
		return _presentation;
	}
	/**
	  * Return the source of the values (if any)
	  * @return the source (values are ArgLayout.SOURCE_PROGRAM| ...)
	  */
	public int getSource() {
		return _valSrc;
	}
	/**
	  * Returns all possible values for this argument
	  * @return the list of values
	  */
	public String[] getValues() {
		// Returns null, not an empty array, when no value was ever added. Otherwise it returns a
		// new array in insertion order.
		String[] ret = null;
		if (_values != null) {
			ret = new String[_values.size()];
			_values.copyInto(ret);
		}
		return ret;
	}
	/**
	  * Is multiple selections allowed
	  * @return whether multiple selections are allowed
	  */
	public boolean isMulti() {
		return _multi;
	}
	/**
	  * Set the label for the button
	  * @param bl the new button label
	  */
	public void setButtonLabel(String bl) {
		_buttonLabel = bl;
	}
	/**
	  * Set multiple selection
	  * @param m whether multiple selections are allowed
	  */
	public void setMulti(boolean m) {
		_multi = m;
	}
	/**
	  * Set the presentation 
	  * @param p new presentation (see constants in this class)
	  */
	public void setPresentation(int p) {
		_presentation = p;
	}
	/**
	  * Set the source (if any)
	  * @param s  new source (see constants in this class)
	  */
	public void setSource(int s) {
		_valSrc = s;
	}
}
