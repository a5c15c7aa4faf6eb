package com.syrerio.tma.tll;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines an instance of a Task Library as parsed from the definition in its TLL file text.
 */
public class TaskLibraryTLL
{
	private String			_libName 				= null;
	private String			_tllFilename			= null;
	private Hashtable 		_argLayouts 			= new Hashtable( );
	private Vector 			_tasks 					= new Vector( );


  public TaskLibraryTLL( String tllFilename ) throws IOException
  {
    // try to load the file, or throw the best exception you can
  	String tll_text = readTLLFile( tllFilename );
  	if( tll_text == null )
  		throw new IOException( "Unable to read specified TLL file." );
  	
  	// extract the TaskLibrary information
  	int ndx = tll_text.indexOf( "TaskLibrary" );
  	if( ndx == -1 )
  		throw new IOException( "Invalid TLL file - Missing 'TaskLibrary' keyword." );
  	
  	// All later indexes are relative to the text that starts at "TaskLibrary", so anything before
  	// the keyword is ignored.
  	tll_text = tll_text.substring( ndx );
  	
  	// get the libname
  	ndx = tll_text.indexOf( '\"' );
  	// This skips the opening quote. The library name is the text between the first pair of double
  	// quotes after the keyword.
  	ndx++;
  	_libName = tll_text.substring( ndx, tll_text.indexOf( '\"', ndx ) );
  	
  	// find the range where the ArgLayouts are defined
  	String argL_keyword = "ArgLayout";
  	int argLayoutsStart = ndx;
  	int argLayoutsEnd = ndx + 1;
  	
  	// NOTE: 
  	// This approach assumes that there are no ArgLayouts defined amidst Tasks.
  	int argLndx = findKeyword( argL_keyword, 0, tll_text );
  	if( argLndx != -1 )
  	{
  		// From here tll_text starts at the first ArgLayout, so argLayoutsStart below is 0.
  		tll_text = tll_text.substring( argLndx );
  		// with the tll_text now starting at the first ArgLayout found, we 
  		// can quickly find the end of the block by searching for the first
  		// Task "keyword"
  		
  		// get the last ArgLayout index
  		int tempNdx = 0;
  		tempNdx = findKeyword( argL_keyword, tempNdx, tll_text );
  		argLayoutsStart = tempNdx;
  		int lastNdx = tempNdx + 1;
  		// This walks to the last verified ArgLayout. lastNdx ends one past its start, which is
  		// where the name and brace scan begins.
  		while( tempNdx != -1 )
  		{
  			lastNdx = tempNdx + 1;
  			tempNdx = findKeyword( argL_keyword, lastNdx, tll_text );
  		}
  		
  		int startNdx, endNdx;
  	   startNdx = findNextWhitespaceChar( lastNdx, tll_text );
  	   startNdx = findNextNonWhitespaceChar( startNdx, tll_text );
  	   endNdx = findNextWhitespaceChar( startNdx, tll_text );
  	   tempNdx = tll_text.indexOf( '{', endNdx );
  	   // The closing brace of the last ArgLayout marks the end of the layout block.
  	   int endOfThisArgLayout = findMatchingBrace( tempNdx, tll_text );
  	   argLayoutsEnd = endOfThisArgLayout;
  	}

  	// find the range where the first Task begins
  	String task_keyword = "Task";
  	// Searching from the end of the last ArgLayout block keeps "Task" text inside layout
  	// definitions from being taken as the first Task.
  	int tasksStart = findKeyword( task_keyword, argLayoutsEnd, tll_text );
  	if( tasksStart == -1 )
  		throw new IOException( "Invalid TLL file - Missing 'Task' keyword." );
  	
  	// Break the tll_text into 2 chunks, ArgLayout definitions followed by Task definitions
  	String tlldef_ArgLayouts = tll_text.substring( argLayoutsStart, tasksStart );
  	// The Task text stops before the last '}' in the file, which is taken to close the TaskLibrary
  	// block.
  	String tlldef_Tasks = tll_text.substring( tasksStart, tll_text.lastIndexOf( '}' ) );
  	tll_text = null;
  	
  	// parse the ArgLayout definitions
  	String x = "", y = "";
  	ArgLayout layout = null;
  	Task task = null;
  	
  	ndx = 0;
  	argL_keyword = "ArgLayout";
  	int argL_startndx = findKeyword( argL_keyword, ndx, tlldef_ArgLayouts );
  	while( argL_startndx != -1 )
  	{
  		String layout_name = null;
  		int startNdx = argL_startndx;
  		int endNdx = argL_startndx;
  		
  		startNdx = findNextWhitespaceChar( startNdx, tlldef_ArgLayouts );
  		startNdx = findNextNonWhitespaceChar( startNdx, tlldef_ArgLayouts );
  		endNdx = findNextWhitespaceChar( startNdx, tlldef_ArgLayouts );
  		
  		// figure out the ArgLayout name; it can be written as
  		// ArgLayout x{ or ArgLayout x {
  		ndx = tlldef_ArgLayouts.indexOf( '{', argL_startndx );
  		// The name is everything between the keyword and '{', trimmed, so spacing before the brace
  		// does not matter.
  		layout_name = tlldef_ArgLayouts.substring( argL_startndx + argL_keyword.length(), ndx ).trim();
  		
  		// now get the block of text for the ArgLayout
  		endNdx = findMatchingBrace( ndx, tlldef_ArgLayouts );
  		// layout_def begins with the opening '{' and excludes the matching '}'.
  		String layout_def = tlldef_ArgLayouts.substring( ndx, endNdx );
  		ndx = endNdx;
  		ndx++;
  		
  		// setup the layout
  		// get the presentation (all of the layouts start with one)
  		int temp_ndx = 0;
  		// findNextNonWhitespaceChar starts at ndx + 1, so passing 0 skips the '{' at index 0 of
  		// layout_def and lands on the presentation word.
  		int ndx1 = findNextNonWhitespaceChar( temp_ndx, layout_def ); 
  		int ndx2 = findNextWhitespaceChar( ndx1, layout_def );
  		// With no whitespace after it, as in "{Text}", the presentation runs to the end.
  		if( ndx2 == -1 )
  			ndx2 = layout_def.length();
  		
  		// A bare presentation such as "Text;" comes out as "Text". An unrecognised word leaves
  		// presentation at UNKNOWN.
  		String presentation_str = layout_def.substring( ndx1, ndx2 ).replace( ';', ' ' ).replace( '}', ' ' ).trim();
  		int presentation = ArgLayout.UNKNOWN;
  		if( presentation_str.equals( "Text" ) )
  			presentation = ArgLayout.TEXT;
  		else if( presentation_str.equals( "Choice" ) )
  			presentation = ArgLayout.CHOICE;
  		else if( presentation_str.equals( "TextChoice" ) )
  			presentation = ArgLayout.TEXT_CHOICE;
  		else if( presentation_str.equals( "ChoiceButton" ) )
  			presentation = ArgLayout.CHOICE_BUTTON;
  		else if( presentation_str.equals( "RadioButton" ) )
  			presentation = ArgLayout.RADIO_BUTTON;
  	
  		layout = new ArgLayout( layout_name, presentation );	
  		
  		temp_ndx = ndx2;
  		temp_ndx = findNextNonWhitespaceChar( temp_ndx, layout_def );
  		int STOP = temp_ndx;
  		
  		// The STOP check keeps charAt from being called with -1 when nothing follows the
  		// presentation. In that case the layout keeps its default source and gets no values.
  		if( STOP != -1 && layout_def.charAt( temp_ndx ) != '}' )
  		{
  			// the presentation is followed by a _source_
	  		// check for Multi
	  		if( layout_def.substring( temp_ndx ).startsWith( "Multi" ) )
	  		{
	  			layout.setMulti( true );
	  			// A Multi(...) group is skipped by matching its parentheses, so the source is read
	  			// from the first non-whitespace character after it.
	  			int defNdx = layout_def.indexOf( '(', temp_ndx );
	  			int endDefNdx = findMatchingParen( defNdx, layout_def );
	  			temp_ndx = endDefNdx;
	  			temp_ndx = findNextNonWhitespaceChar( temp_ndx, layout_def );	
	  		}
	  		
	  		char s = layout_def.charAt( temp_ndx );
	  		int source = ArgLayout.SOURCE_UNKNOWN;
	  		if( s == '{' )
	  			source = ArgLayout.SOURCE_HARDCODED;
	  		else
	  		{
		  		ndx1 = temp_ndx;
		  		ndx2 = findNextWhitespaceChar( ndx1, layout_def ); 
		  		if( ndx2 == -1 )
		  			ndx2 = layout_def.length();
		  		String source_str = layout_def.substring( ndx1, ndx2 ).replace( ';', ' ' ).replace( '}', ' ' ).trim();
		  		if( source_str.equalsIgnoreCase( "Resource" ) )
		  			source = ArgLayout.SOURCE_RESOURCE;
		  		else if( source_str.equalsIgnoreCase( "Program" ) )
		  			source = ArgLayout.SOURCE_PROGRAM;
		  		else if( source_str.equalsIgnoreCase( "FileBrowser" ) )
		  			source = ArgLayout.SOURCE_FILEBROWSER;
		  		else if( source_str.equalsIgnoreCase( "HostFileBrowser" ) )
		  			source = ArgLayout.SOURCE_HOSTBROWSER;
	  		}
	  		
	  		// OK, so we know the presentation and source
	  		// now; if is Hardcoded, put that in the layout
	  		layout.setSource( source );
	  		if( source == ArgLayout.SOURCE_HARDCODED )
	  		{
	  			ndx1 = temp_ndx;
	  			ndx2 = findMatchingBrace( ndx1, layout_def );
	  			String hardcode_def = layout_def.substring( ndx1, ndx2 );
	  			ndx1 = 0;
	  			ndx2 = 0;
	  			// The first '{' in hardcode_def is the list's own brace, so the search starts
	  			// after it. Each entry is a nested brace holding a parenthesised group followed by
	  			// a quoted value, and the loop ends when no further '{' remains.
	  			ndx1 = hardcode_def.indexOf( "{", hardcode_def.indexOf( "{") + 1 );
	  			ndx2 = ndx1 + 1;
	  			
	  			String value = null;
	  			while( ndx1 != -1 )
	  			{
	  				// The value is the first quoted string after the entry's parenthesised group,
	  				// so quotes inside the parentheses are never taken as the value.
	  				ndx1 = findMatchingParen( hardcode_def.indexOf( '(', ndx1 ), hardcode_def );
	  				ndx1 = hardcode_def.indexOf( '\"', ndx1 );
	  				ndx2 = hardcode_def.indexOf( '\"', ndx1 + 1 );
	  				value = hardcode_def.substring( ndx1 + 1, ndx2 );

	  				if( value != null )
	  					layout.addValue( value );
	  				
	  				ndx1 = hardcode_def.indexOf( "{", ndx2 );
	  			}
	  		}
	  		else if( source == ArgLayout.SOURCE_PROGRAM )
		  	{
		  		// get the list of implementations
		  		ndx1 = layout_def.indexOf( '{', ndx2 );
		  		ndx2 = findMatchingBrace( ndx1, layout_def );
		  		String program_def = layout_def.substring( ndx1, ndx2 );
		  		
		  		startNdx = 0;
		  		String prog_key = "Implementation";
		  		String impl = null;
		  		startNdx = findKeyword( prog_key, 0, program_def );
		  		int impl_startndx = startNdx;
		  		startNdx++;
		  		
		  		while( impl_startndx != -1 )
		  		{
		  			impl = null;
		  			
		  			// find the next implementation, which is where this one ends
		  			startNdx = impl_startndx;
		  			startNdx++;
		  			
		  			impl_startndx = findKeyword( prog_key, startNdx, program_def );
		  			
		  			if( impl_startndx != -1 )
		  				endNdx = impl_startndx;
		  			else
		  				endNdx = program_def.length();
		  			
		  			// startNdx was bumped past the keyword for the next search, so minus one
		  			// restores it. Each value runs from its "Implementation" keyword up to the
		  			// next one or the end of program_def, keyword text included.
		  			impl = program_def.substring( startNdx - 1, endNdx );
		  			if( impl != null )
		  			{
		  				layout.addValue( impl );
		  			}
		  		}
		  	}
		  	else
		  	{
		  		// For other sources, an optional quoted string after the source word becomes the
		  		// single value.
		  		temp_ndx = findNextNonWhitespaceChar( ndx2, layout_def );
		  	
		  		String temp_value = null;
		  		if( temp_ndx != -1 && layout_def.charAt( temp_ndx ) == '\"' )
		  		{
		  			ndx1 = temp_ndx + 1;
		  			ndx2 = layout_def.indexOf( '\"', ndx1 );
		  			temp_value = layout_def.substring( ndx1, ndx2 ).trim();
		  			if( temp_value != null )
		  				layout.addValue( temp_value );
		  		}
		  	}
	  		
	  		// check for a button definition
	  		String button_label = null;
			int button_ndx = findKeyword( "ButtonLabel", 0, layout_def );
			if( button_ndx != -1 )
			{
				button_label = parseValueForKeyword( "ButtonLabel", layout_def, button_ndx );
			}
			
	  		if( button_label != null )
	  			layout.setButtonLabel( button_label );
  		}
  		
  		// Hashtable.put replaces any earlier layout with the same name, so the last definition
  		// wins.
  		_argLayouts.put( layout_name, layout );
  		
		// NOTE: 
  		// Now that we have done the work to search for a substring, set the
  		// new argL_startndx to that index
  		argL_keyword = "ArgLayout";
  		// The search resumes just past this layout's closing brace.
  		argL_startndx = findKeyword( argL_keyword, ndx, tlldef_ArgLayouts );
  	}

  	String label = "";
  	String description = null;
  	String helpMessage = null;
  	String roles = null;
  	
  	String task_def = null;
  	
  	// parse the Tasks
  	ndx = 0;
  	int task_startndx = findKeyword( task_keyword, ndx, tlldef_Tasks );
  	
  	// Every exception below, including index errors from malformed text and a null layout name
  	// given to Hashtable.get, is rethrown as an IOException. task_keyword is reassigned before
  	// each lookup so that the message names the last keyword sought and the last Task label.
  	try
  	{	
	  	while( task_startndx != -1 )
	  	{
	  		task_keyword = "Task";
	  		int startNdx, endNdx;
	  		task_def = null;
	  		description = null;
	  		helpMessage = null;
	  		roles = null;
	  		startNdx = findNextWhitespaceChar( task_startndx, tlldef_Tasks );
	  		startNdx = findNextNonWhitespaceChar( startNdx, tlldef_Tasks );
	  		startNdx = findNextWhitespaceChar( startNdx, tlldef_Tasks );
	  		int labelndx = task_startndx;
	  		
	  		// figure out the Task label
	  		endNdx = tlldef_Tasks.indexOf( '{', startNdx );
	  		label = tlldef_Tasks.substring( labelndx + task_keyword.length(), endNdx ).trim();
	  		
	  		task = new Task( label );
	  		
	  		// first find the matching brace
	  		startNdx = tlldef_Tasks.indexOf( '{', startNdx);
	  		endNdx = findMatchingBrace( startNdx, tlldef_Tasks );
	  		// The next Task is searched for after this block's closing brace, so keywords nested
	  		// inside the block are never matched as Tasks.
	  		if( endNdx != -1 )
	  			task_startndx = findKeyword( task_keyword, endNdx, tlldef_Tasks );
	  		else
	  			task_startndx = -1;
	  		task_def = tlldef_Tasks.substring( startNdx, endNdx );
	  		
	  		// see if there is a description
	  		task_keyword = "Description";
	  		description = parseValueForKeyword( task_keyword, task_def, 0 );
	  		if( description != null )
	  		{
	  			task.setDescription( description );
	  		}
	  		
	  		// see if there is a helpMessage
	  		task_keyword = "HelpMessage";
	  		helpMessage = parseValueForKeyword( task_keyword, task_def, 0 );
	  		if( helpMessage != null )
	  		{
	  			task.setHelpMessage( helpMessage );
	  		}
	  		
	  		// see if there is a roles definition
	  		task_keyword = "Roles";
	  		roles = parseValueForKeyword( task_keyword, task_def, 0 );
	  		if( roles != null )
	  		{
	  			task.setRoles( roles );
	  		}
	  		
	  		String arg_label = "";
	  		
	  		// now find the Arguments for this task
	  		task_keyword = "Argument";
	  		int arg_startndx = findKeyword( task_keyword, 0, task_def );
		  	while( arg_startndx != -1 )
		  	{	
		  		// find the end of whatever follows the Argument keyword
		  		startNdx = arg_startndx;
		  		endNdx = arg_startndx;
		  		
		  		// An Argument is in the form:
			  	//   Argument(xyz) { ...
			  	
		  		startNdx = task_def.indexOf( '(', startNdx );
		  		endNdx = findMatchingParen( startNdx, task_def );
		  		
			  	// getValueFromString takes the quoted text after a comma if there is one. For
			  	// example, ("id", "Target") gives Target and "Target" gives Target.
			  	x = task_def.substring( startNdx + 1, endNdx ).trim(); // x now = "xyz" of "(xyz)"
			  	arg_label = getValueFromString( x );
			  	
			  	startNdx = endNdx;
				
			  	startNdx = task_def.indexOf( '{', startNdx );
			  	endNdx = findMatchingBrace( startNdx, task_def );
			  	y = task_def.substring( startNdx, endNdx );
			  	startNdx = endNdx;
			  	
			  	// ndx keeps the end of this Argument block so that the next Argument search starts
			  	// after it.
			  	ndx = startNdx;
			  	startNdx = 0;
			  	endNdx = 0;
			  	
		  		// we have the goods for the argument, so look up the layout
		  		task_keyword = "{";
			  	startNdx = y.indexOf( task_keyword );
		  		boolean LAYOUT_ERROR = true;
		  		task_keyword = "Layout";
			  	String layout_label = parseValueForKeyword( task_keyword, y, startNdx );
			  	// Layouts must already be in _argLayouts, which is why the ArgLayout block is
			  	// parsed before any Task.
			  	layout = (ArgLayout)_argLayouts.get( layout_label );
			  	if( layout != null )
			  	{
			  		Argument arg = new Argument( arg_label, layout );
			  		LAYOUT_ERROR = false;
			  		
			  		// check for ButtonLabel definition
			  		task_keyword = "ButtonLabel";
			  		String buttonLabel = parseValueForKeyword( task_keyword, y, startNdx );
			  		if( buttonLabel != null )
			  		{
			  			arg.setButtonLabel( buttonLabel );
			  		}

			  		task_keyword = "DefaultValue";
			  		String defaultValue = parseValueForKeyword( task_keyword, y, startNdx );
			  		if( defaultValue != null )
		  			{
		  				arg.setDefaultValue( defaultValue );
		  			}

			  		task_keyword = "MustMatch";
			  		String mustMatch = parseValueForKeyword( task_keyword, y, startNdx );
			  		if( mustMatch != null )
		  			{
		  				arg.setMustMatch( mustMatch );
		  			}
			  		
			  		task.addArgument( arg );
			  	}
			  	
			  	if( LAYOUT_ERROR )
			  	{
			  		// could not find the referenced ArgLayout
			  		throw new IOException( "Missing a referenced 'ArgLayout' keyword." );
			  	}
			  	
			  	task_keyword = "Argument";
			  	arg_startndx = findKeyword( task_keyword, ndx, task_def );
		  	} // end while for this task
		  	
		  	addTask( task );
	  	}
  	}
  	catch( Exception e )
  	{
  		throw new IOException( "Error parsing TLL file while processing keyword ["+task_keyword+
  							   "] after Task ["+label+"].  Error:[" + e + "]" );	
  	}
  		
	}

    public void addTask( Task task )
    {
    	_tasks.addElement( task );
    }
  

	// index of the next verified occurrence of the "keyword" in 'text' at or after startNdx, or -1 if not found
	private static int findKeyword( String keyword, int startNdx, String text )
	{
		int found  			= -1;
		boolean verified 	= false;
		int x = 0;
		
		// A Task or ArgLayout counts only when the keyword, whitespace, a name token and
		// whitespace are followed by '{'. Otherwise the search retries one character later.
		if( keyword.equals( "Task" ) ||  keyword.equals( "ArgLayout" ) )
		{
			while( !verified )
			{
				found = text.indexOf( keyword, startNdx );
				if( found != -1 )
				{
					// verify that an '{' follows the keyword
					x = found;
					x = findNextWhitespaceChar( x, text );			// spans over the keyword itself
					x = findNextNonWhitespaceChar( x, text );		// spans over the whitespace after keyword
					x = findNextWhitespaceChar( x, text );		// spans over the name of Task/ArgLayout
					x = findNextNonWhitespaceChar( x, text );		// spans over the whitespace after name
					
					// if this thing is followed by an '{', this is the one
					if( text.charAt( x ) == '{' )
					{
						verified = true;
					}
					else
					{
						startNdx = found + 1;
						found = -1;
					}
				}
				else
					verified = true;
			}
			
			return found;
		}
		else if( keyword.equals( "Argument" ) || 
				 keyword.equals( "Implementation" ) )
		{
			while( !verified )
			{
				found = startNdx;

				found = text.indexOf( keyword, found  );
				if( found != -1 )
				{
					x = found;
					// x is set to the last character of the keyword, because
					// findNextNonWhitespaceChar starts one past its argument. The next
					// non-whitespace character must be '('.
					x += keyword.length();
					x--;
					x = findNextNonWhitespaceChar( x, text );		// spans over the whitespace after keyword
					
					// if this thing is followed by an '(', this is the one
					if( text.charAt( x ) == '(' )
					{
						verified = true;
					}
					else
					{
						startNdx = found + 1;
						found = -1;
					}
				}
				else
					verified = true;
			}
			
			return found;
		}
		else if( keyword.equals( "ButtonLabel" ) )
		{
			while( !verified )
			{
				found = startNdx;

				found = text.indexOf( keyword, found  );
				if( found != -1 )
				{
					x = found;
					x += keyword.length();
					x--;
					x = findNextNonWhitespaceChar( x, text );		// spans over the whitespace after keyword
					
					// if this thing is followed by an '=', this is the one
					if( text.charAt( x ) == '=' )
					{
						verified = true;
					}
					else
					{
						startNdx = found + 1;
						found = -1;
					}
				}
				else
					verified = true;
			}
			
			return found;
		}
		else
			return found;
	}
	
	// find the closing brace for the opening brace at startNdx
	private static int findMatchingBrace( int startNdx, String text )
	{
		// This returns the index of the matching '}' or -1 if text has no '{' at startNdx or the
		// braces never balance. Braces inside quoted strings are counted too.
		if( text.charAt( startNdx ) != '{' )
			return -1;
		
		boolean DONE = false;
		int braceCount = 1;
		int braceNdx = -1;		
		
		startNdx++;
		while( !DONE && startNdx < text.length() )
		{
			if( text.charAt( startNdx ) == '{' )
				braceCount++;
			else if( text.charAt( startNdx ) == '}' )
				braceCount--;
			
			if( braceCount == 0 )
			{
				DONE = true;
				braceNdx = startNdx;
			}

			startNdx++;
		}
		
		return braceNdx;
	}
	
	private static int findMatchingParen( int startNdx, String text )
	{
		if( text.charAt( startNdx ) != '(' )
			return -1;
		
		boolean DONE = false;
		int parenCount = 1;
		int parenNdx = -1;		
		
		startNdx++;
		while( !DONE && startNdx < text.length() )
		{
			if( text.charAt( startNdx ) == '(' )
				parenCount++;
			else if( text.charAt( startNdx ) == ')' )
				parenCount--;
			
			if( parenCount == 0 )
			{
				DONE = true;
				parenNdx = startNdx;
			}

			startNdx++;
		}
		
		return parenNdx;
	}	
	
	// find the next occurance of a non-whitespace char
	private static int findNextNonWhitespaceChar( int ndx, String text )
	{
		// The search starts one past ndx, so ndx itself is never returned. For example, in "a  b"
		// from 0 it returns 3, and it returns -1 when only whitespace remains or ndx is at the end.
		ndx++;
		while( ndx < text.length() && Character.isWhitespace( text.charAt( ndx ) ) )
			ndx++; 		
		
		if( ndx >= text.length() )
			ndx = -1;
		
		return ndx;
	}
	
	// find the next occurance of a whitespace char
	private static int findNextWhitespaceChar( int ndx, String text )
	{
		// The search starts one past ndx. For example, in "Task Foo {" from 0 it returns 4, and it
		// returns -1 when no whitespace follows.
		ndx++;
		while( ndx < text.length() && ! Character.isWhitespace( text.charAt( ndx ) ) )
			ndx++; 		
		
		if( ndx == text.length() )
			ndx = -1;		
		
		return ndx;
	}	
	
	public String getName( )
	{
		return this._libName;
	}
	
	public Task[] getTasks( )
	{
		// This returns a new array in the order the tasks were added. Changing the array does not
		// change _tasks.
		Task[] t = new Task[ _tasks.size( ) ];
		_tasks.copyInto( t );
		return t;
	}
	
	//////////////////////////
	// Utility calls
	//////////////////////////	
	private static String getValueFromString( String str )
	{
		int startNdx = 0, endNdx = 0;	
		int ndx1 = 0;
		String val = "";
		
		// If there is a comma, the value is the quoted string following it.
		// Otherwise, the String is stripped of its doublequotes or returned as-is.
		ndx1 = str.indexOf( ',' );
		if( ndx1 == -1 )
		{
			val = str.trim();
			// An empty or all-blank str throws here. A value starting with a quote loses its first
			// and last characters.
			char c = val.charAt( 0 );
			if( c == '\"' )
				val = val.substring( 1, val.length() - 1 );	// strip surrounding doublequotes
		}
		else
		{
			// With a comma present, the value is the first quoted string after it. Text before the
			// comma is ignored.
			startNdx = str.indexOf( '\"', ndx1 );
			endNdx = str.indexOf( '\"', startNdx + 1 );
			val = str.substring( startNdx + 1, endNdx );
		}
		
		return val;
	}
	
	public static void main( String[] args )
	{
		System.out.println( "TaskLibraryTLL main() invoked" );
		if( args.length < 1 )
		{
			System.out.println( "You must specify the fully qualified name of a valid TLL file as an argument!" );
			// Exit status 1 covers both a missing argument and a file that cannot be read or
			// parsed.
			Runtime.getRuntime().exit(1); 
		}
		
		String tll_filename = args[0];
		
		TaskLibraryTLL tlib = null;
		try
		{
			tlib = new TaskLibraryTLL( tll_filename );
		}
		catch( IOException io )
		{
			System.out.println( "The specified TLL file could not be read or was invalid : " + io.getMessage() );
			Runtime.getRuntime().exit(1);
		}
		
		System.out.println( "========================================================" );
		System.out.println( "TaskLibrary name = " + tlib.getName() );
		Task[] t = tlib.getTasks();
		
		for( int i = 0; i < t.length; i++ )
		{
			Task tt = t[i];
			String tt_label = tt.getLabel();
			System.out.println( "Task Label = [" + tt_label + "]" );
			
			String desc = tt.getDescription();
			if( desc != null )
				System.out.println( "     Description = [" + desc + "]" );
			
			String helpMsg = tt.getHelpMessage();
			if( helpMsg != null )
				System.out.println( "     HelpMessage = [" + helpMsg + "]" );
			
			String roles = tt.getRoles();
			if( roles != null )
				System.out.println( "     Roles\t\t = [" + roles + "]" );
			
			Argument[] a = tt.getArguments();
			for( int j = 0; j < a.length; j++ )
			{
				Argument aa = a[j];
				String aa_label = aa.getLabel();
				System.out.println( "     Arg         = [" + aa_label + "]" );
				
				String buttonLabel = aa.getButtonLabel();
				if( buttonLabel != null )
					System.out.println( "       ButtonLabel = [" + buttonLabel + "]" );

				String defaultValue = aa.getDefaultValue();
				if( defaultValue != null )
					System.out.println( "       DefaultValue= [" + defaultValue + "]" );

				String mustMatch = aa.getMustMatch();
				if( mustMatch != null )
					System.out.println( "       MustMatch   = [" + mustMatch + "]" );
				
				ArgLayout l = aa.getLayout();
				String layout_name = l.getName();
				
				int presentation = l.getPresentation();
				String presentation_str = "Unknown";
				if( presentation == ArgLayout.TEXT )
					presentation_str = "Text";
				else if( presentation == ArgLayout.CHOICE )
					presentation_str = "Choice";
				else if( presentation == ArgLayout.TEXT_CHOICE )
					presentation_str = "TextChoice";
				else if( presentation == ArgLayout.CHOICE_BUTTON )
					presentation_str = "ChoiceButton";
				else if( presentation == ArgLayout.RADIO_BUTTON )
					presentation_str = "RadioButton";

				String source_str = "";
				int source = l.getSource();
				if( source == ArgLayout.SOURCE_NONE )
					source_str = "None";
				else if( source == ArgLayout.SOURCE_RESOURCE )
					source_str = "Resource";
				else if( source == ArgLayout.SOURCE_PROGRAM )
					source_str = "Program";
				else if( source == ArgLayout.SOURCE_HARDCODED )
					source_str = "Hardcoded";
				else if( source == ArgLayout.SOURCE_FILEBROWSER )
					source_str = "FileBrowser";
				else if( source == ArgLayout.SOURCE_HOSTBROWSER )
					source_str = "HostFileBrowser";
				else
					source_str = "Unknown";
				
				String values[] = l.getValues();
				String values_str = "NULL";
				if( values != null )
				{
					StringBuffer sBuff = new StringBuffer( );
					for( int k = 0; k < values.length; k++ )
					{
						sBuff.append( values[k] );
						if( k < (values.length - 1) )
							sBuff.append( ',' );
					}
					values_str = sBuff.toString();
				}
				
				String button_str = l.getButtonLabel();
				if( button_str == null )
					button_str = "NULL";
				
				String multi_set = l.isMulti() ? "true" : "false";
				
				System.out.println( "        Layout name         = [" + layout_name + "]" );
				System.out.println( "        Layout presentation = [" + presentation_str + "]" );
				System.out.println( "        Layout source \t\t= [" + source_str + "]" );
				System.out.println( "        Layout value(s) \t= [" + values_str + "]" );
				System.out.println( "        Layout buttonlabel \t= [" + button_str + "]" );
				System.out.println( "        Layout multi_set\t= [" + multi_set + "]" );
			}
		}
	}

	private static String parseValueForKeyword( String keyword, String str, int startNdx )
	{
		int ndx = 0;
		int ndx1 = 0;
		String THE_VALUE = null;
		
		boolean DONE = false;
		ndx = -1;
		while( !DONE )
		{
			// An occurrence not followed by '=' is skipped, and the search resumes from the
			// character after the keyword.
			ndx = str.indexOf( keyword, startNdx );
			if( ndx != -1 )
			{
				ndx += keyword.length();
				ndx--;
				ndx = findNextNonWhitespaceChar( ndx, str );		// spans over the whitespace after keyword

				if( str.charAt( ndx ) == '=' )
				{
					DONE = true;
				}
				else
				{
					startNdx = ndx;
					ndx = -1;
				}
			}
			else
				DONE = true;
		}
		// ndx is now pointing to the equal sign
		if( ndx != -1 )
		{
			ndx = findNextNonWhitespaceChar( ndx, str );		// spans over the whitespace after "=",
			// ndx is now pointing to the '(' or the '\"'
					
			// If this is a multi-value set (i.e. '('), decode string;
			// otherwise, take the quoted string.
			if( str.charAt( ndx ) == '(' )
			{
				ndx1 = findMatchingParen( ndx, str );
				THE_VALUE = getValueFromString( str.substring( ndx+1, ndx1 ).trim() );
			}
			else if( str.charAt( ndx ) == '\"' )
			{
				ndx1 = str.indexOf( '\"', ndx + 1 );
				THE_VALUE = str.substring( ndx+1, ndx1 );
			}
		}

		return THE_VALUE;
	}
	
	private static String readTLLFile( String tll_filename )
	{
		File tllfile = new File( tll_filename );
		InputStreamReader reader = null;
		String tll_content = null;
		
		try
		{
			reader = new FileReader( tllfile );
			// The buffer is sized from File.length(), and read is called once. Any failure returns
			// null, which the constructor reports as an unreadable file.
			char[] charBuff = new char[ (int)tllfile.length() ];				
			reader.read( charBuff, 0, charBuff.length );
			tll_content = new String( charBuff );
			charBuff = null;
		}
		catch( Exception e )
		{
			tll_content = null;			
		}			
		finally
		{
			if( reader != null )
			{
				try
				{
					reader.close();
				}
				catch( IOException e )
				{
					// failures on close are ignored
				}
			}		
		}
		
		return tll_content;
	}	
}
