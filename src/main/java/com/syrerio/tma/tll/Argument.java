package com.syrerio.tma.tll;

/**
  * The class represents an argument to a task.
  */
public class Argument {
	/**
	 * The label for the argument (what is displayed on GEM)
	 */
	private String _argLabel;
	/**
	 * The layout information
	 */
	private ArgLayout _layout;
	/**
	 * The default value associated with this argument
	 */
	private String _defaultValue;
	/**
	 * The label associated with an argument button (if such a button exists)
	 */
	private String _buttonLabel;
	/**
	 * Dependency with another argument
	 */
	private String _mustMatch;
	
	/**
	 * The default value, button label and dependency all start null.
	 */
	public Argument(String label, ArgLayout layout) {
		_argLabel = label;
		_layout = layout;
	}
	/**
	  * Return the label associated with an argument button (if such a button
	  * exists)
	  * @return the argument button label
	  */
	public String getButtonLabel() {
		// This is kept separately from the layout's own button label, and neither one reads the
		// other.
		return _buttonLabel;
	}
	/**
	  * The default value associated with this argument
	  * @return the default value associated with this argument
	  */
	public String getDefaultValue() {
		return _defaultValue;
	}
	/**
	  * The label that appears on GEM
       *
       * Return the label
       */
    public String getLabel() {
        return _argLabel;
    }

    /**
     * The layout object associated with this argument
     *
     * Return the layout
     */
    public ArgLayout getLayout() {
        return _layout;
    }

    /**
     * The argument that this first argument depends on
     *
     * Return the name of the other argument
     */
    public String getMustMatch() {
        // Null when this argument depends on no other.
        return _mustMatch;
    }

    /**
     * Sets the label for the argument button (if any)
     *
     * @param bl the new button label
     */
    public void setButtonLabel(String bl) {
        _buttonLabel = bl;
    }

    /**
     * Sets the default value for this argument
     *
     * @param d new default value
     */
    public void setDefaultValue(String d) {
        _defaultValue = d;
    }

    /**
     * Sets the layout object for this argument
     *
     * @param l layout for the argument
     */
    public void setLayout(ArgLayout l) {
        // Replaces the layout passed to the constructor.
        _layout = l;
    }

    /**
     * Sets the other argument in the task that this argument depends on
     *
     * @param m name of the argument
     */
    public void setMustMatch(String m) {
        _mustMatch = m;
    }
}
