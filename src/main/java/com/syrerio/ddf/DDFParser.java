package com.syrerio.ddf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Splits a DDF file's text into arguments, each starting at the keyword "DialogType", and keeps
 * them in file order.
 */
public class DDFParser {

	private Vector _args;
	private String _ddfFilename;

	/**
	 * Constructor to parse a DDF file
	 * It reads the DDF file and creates a vector
	 * of DDFArgument objects
	 * @param ddf name of DDF file
	 */
	public DDFParser ( String ddf ) throws java.io.IOException
	{
		_args = new Vector ();
		int argCount = 0;

		String ddfContents = readFile ( ddf );
		if ( ddfContents == null )
			throw new java.io.IOException( "Unable to read specified DDF file." );
		_ddfFilename = ddf;

		String check = "DialogType";
		int where = ddfContents.indexOf( check );
		if ( where == -1 )
			throw new java.io.IOException( "Invalid DDF file - No 'DialogType' keyword." );
		// Text before the first DialogType is ignored.
		String substring = ddfContents.substring( where );

		while (true)
		{
			String arg = substring;
			where = substring.indexOf( check, check.length() );
			if ( where != -1 )
				arg = substring.substring( 0, where );
			// Arguments are numbered from 1, and the number becomes the argument's index.
			argCount++;
			parseArg( arg, argCount );
			if (where == -1)
				break;
			substring = substring.substring( where );
		}
	}

	/**
	 * Adds a DDFArgument to the Vector of arguments
	 * @param arg DDFArgument object
	 */
	public void addArgument ( DDFArgument arg )
	{
		_args.addElement( arg );
	}
	
	/**
     * Returns the DDFArguments parsed from the DDF file
	 * @return array of DDFArguments
	 */
	public DDFArgument [] getArguments ( )
	{
		DDFArgument [] argArray = new DDFArgument[_args.size()];
		_args.copyInto( argArray );
		return argArray;
	}

	/*
	 * Utility function to get all the words present in a given String s
	 */
	private Vector getWords ( String s ) throws java.io.IOException
	{
		if ( s == null )
			return null;
		Vector v = new Vector ();
		while (true)
		{
			String arg = s;
			// Quoted text stays one word, including both quote marks, so a value may contain
			// blanks; Label "Host name" gives the words Label and "Host name".
			int qH = s.indexOf( "\"" );
			if ( qH != -1 )
				arg = s.substring( 0, qH );
			StringTokenizer st = new StringTokenizer( arg, " " );
			while ( st.hasMoreTokens() )
			{
				String added = st.nextToken().trim();
				if ( added.length() > 0 )
					v.addElement( added );
			}
			if ( qH == -1 )
				return v;
			else
			{
				String qS = s.substring( qH );
				int qT = qS.indexOf( "\"", 1 );
				if ( qT == -1 )
					throw new java.io.IOException( "Missing end quote in one of the Arguments." );
				v.addElement( qS.substring( 0, qT+1 ) );
				s = qS.substring( qT+1 );
			}
		}
	}
	
	/**
	 * Main method that takes the name of the DDF file as
	 * the first argument from the command line and parses it
	 */
	public static void main ( String [] args ) throws java.io.IOException
	{
		if ( args.length == 0 || args[0] == null )
		{
			System.out.println( "No DDF file specified as first argument" );
			return;
		}
		DDFParser ddf = new DDFParser ( args[0] );
		DDFArgument [] dargs = ddf.getArguments( );
		for ( int i = 0; i < dargs.length; i++ )
		{
			System.out.println( dargs[i].getType() + " " + dargs[i].getIndex() );
			dargs[i].printAllArgs();
		}
	}

	/**
	 * Parses one DDFArgument from the given String
	 */
	public void parseArg ( String arg, int count ) throws java.io.IOException
	{
		DDFArgument newArg = null;
		Vector wordVec = getWords( arg );
		int n = wordVec.size();
		// Words must come in name/value pairs: the first pair is the DialogType keyword and the
		// type, the rest are attribute names and values. An odd count is rejected.
		if (( n <= 0 ) || (( n % 2 ) != 0 ))
			throw new java.io.IOException( "The format of the Argument " + count + " is unknown." );
		// The second word in the argument definition (DDF) is the Type
		newArg = new DDFArgument( (String)wordVec.elementAt( 1 ), count );
		for ( int i = 2; i < wordVec.size(); i += 2 )
			newArg.addAttribute( (String)wordVec.elementAt( i ), (String)wordVec.elementAt( i+1 ) );
		addArgument( newArg );
		return;
	}

	/*
	 * Utility function to read a File 'f' and store its contents in a String
	 */
	private static String readFile ( String f )
	{
		File file = new File ( f );
		StringBuffer contents = null;
		BufferedReader input =  null;
		InputStreamReader isr = null;
		contents = new StringBuffer( );
		try
		{
			isr = new FileReader( file );
			input = new BufferedReader( isr );
			String line = null;
			while (( line = input.readLine()) != null)
			{
				String comment = line.trim( );
				// Lines whose first non-blank character is '*' are comment lines and are dropped.
				// Lines are joined without a separator, so a word ending one line runs into the
				// next line unless a blank separates them.
				if ( comment.startsWith("*") )
					continue;
				contents.append( line );
			}
		}
		catch (Exception e)
		{
			// Any read failure yields null, which the constructor turns into an IOException.
			return null;
		}
		finally
		{
			if ( isr != null )
			{
				try
				{
					isr.close( );
					input.close( );
				}
				catch ( IOException ex ) {}
			}
		}
		return contents.toString( );
	}

}
