package com.syrerio.parser;

/**
 * This class provides methods for processing of command line arguments.
 * 
 */
public class ArgsParser {

    String[] args;

    /** Default Constructor.
     * 
     */
    public ArgsParser() {
		
    }
    
    /** Overloaded constructor to initialize with the arguments
     * @param args - the command line arguments to be processed
     */
    public ArgsParser(String [] args ) {
	this.args = args;
    }
	
    /** Method to get the argument specified by argName. Finds the argName in the command line arguments
     *  and then returns the value of the argName.
     *  
     * @param argName - the arg spec to be processed.
     * @return the value corresponding to the argName
     */
    public String getArgNamed(String argName)  {
	// Matches arguments of the form name=value, and the first match wins; null means there is no
	// such argument. args must have been given through the array constructor.
	argName = argName + "=";
	for (int i=0; i<args.length; i++) {
	    if (args[i].startsWith(argName)) {
		return args[i].substring(argName.length());				
	    }
	}     
	return null;
    }
}
