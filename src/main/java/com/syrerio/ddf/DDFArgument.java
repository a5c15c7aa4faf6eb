package com.syrerio.ddf;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * DDFArgument encapsulates one Argument found in a DDF file
 */
public class DDFArgument {

	/**
	 * Attribute names and values are kept as Strings; adding a name that is already present
	 * replaces its earlier value.
	 */
	private int _argIndex;
	private String _argType;
	private Hashtable _argAttributes;

	/**
	 * Constructor to create a DDFArgument object
	 * @param t type of the argument
	 * @param i index of the argument
	 */
	public DDFArgument ( String t, int i )
	{
		_argType = t;
		_argIndex = i;
		_argAttributes = new Hashtable ();
	}

	/**
	 * Adds an attribute to the DDFArgument
	 * @param name of the attribute to be added
	 * @param value of the attribute to be added
	 */
	public void addAttribute ( String name, String value )
	{
		_argAttributes.put( name, value );
	}

	/**
	 * Returns the value of a given attribute of the DDFArgument
	 * @param name of the attribute whose value needs to be returned
	 * @return value of the named attribute
	 */
	public String getAttribute ( String name )
	{
		// Returns null when the attribute was never added.
		return (String)_argAttributes.get( name );
	}

	/**
	 * Returns the "CommandString" attribute of the DDFArgument
	 * @return value of the "CommandString" attribute
	 */
	public String getCmdStr ( )
	{
		if ( _argAttributes.containsKey( "CommandString" ) )
			return (String)_argAttributes.get( "CommandString" );
		else
			return null;
	}

	/**
	 * Returns the "DefaultData" attribute of the DDFArgument
	 * @return value of the "DefaultData" attribute
	 */
	public String getDefaultData ( )
	{
		if ( _argAttributes.containsKey( "DefaultData" ) )
			return (String)_argAttributes.get( "DefaultData" );
		else
			return null;
	}
	
	/**
	 * Returns the "Value Index" (position in DDF file) of the DDFArgument
	 * @return value of the "Value Index"
	 */
	public int getIndex ( )
	{
		return _argIndex;
	}

	/**
	 * Returns the "Label" of the DDFArgument
	 * @return value of the "Label" attribute
	 */
	public String getLabel ( )
	{
		// Prefers NLS_message, then NLS_Heading, and falls back to an empty string rather than
		// null, unlike the other getters.
		if ( _argAttributes.containsKey( "NLS_message" ) )
			return (String)_argAttributes.get( "NLS_message" );
		else
			if ( _argAttributes.containsKey( "NLS_Heading" ) )
				return (String)_argAttributes.get( "NLS_Heading" );
			else
				return "";
	}

	/**
	 * Returns the "Type" of the DDFArgument
	 * @return value of the "Type" attribute
	 */
	public String getType ( )
	{
		return _argType;
	}

	/**
	 * Checks if the DDFArgument is required or not. Essential attribute!
	 * @return true if DDFArgument is required, false otherwise
	 */
	public boolean isRequired()
	{
		// Only "yes" or "on", in any letter case, mark the argument as required; a missing
		// attribute or any other value, such as "true", means not required.
		if ( _argAttributes.containsKey( "Required" ) )
		{
			String required = (String)_argAttributes.get( "Required" );
			if (( required.equalsIgnoreCase( "yes" ) )||( required.equalsIgnoreCase( "on" ) ))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Prints all the attribute-value pairs in the DDFArgument (for debug purposes)
	 */
	public void printAllArgs ( )
	{
		// Hashtable enumeration does not follow insertion order, so the print order is
		// unspecified.
		Enumeration keys = _argAttributes.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			System.out.println( "  " + key + ": " + (String)_argAttributes.get( key ) );
		}
	}
	
	/**
	 * Removes an attribute from the DDFArgument
	 * @param name of the attribute whose value needs to be removed
	 */
	public void rmAttribute ( String name )
	{
		_argAttributes.remove( name );
	}

}
