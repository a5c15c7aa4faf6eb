/*
 * Abstract base that pairs static string helpers (path basename, truncation, character
 * replacement, padding, digit test, trailing-dot removal, chunked writing) with metadata getters.
 * Each getter calls the subclass's getAmpCompBase afresh and forwards to the returned object, so a
 * subclass only has to supply that one method. A null return from it makes every getter throw
 * NullPointerException.
 */
package com.syrerio.parser;

import com.syrerio.amse.amp.AMPCompBase;

import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * This class is a base class for all the Data/File wrapper classes.
 *
 */
public abstract class BaseDF {
	
	/**
	 * Returns the text after the last separator, the whole path when there is none, and an empty
	 * string when the path ends with one; "a/b/c.cdf" with '/' gives "c.cdf".
	 */
	public static String basename(String aPath, char separator) {

		int i = aPath.lastIndexOf(separator);
		if (i < 0)
			return aPath;
		return aPath.substring(i +1);

	}

	/**
	 * Keeps only the first size characters; shorter names come back unchanged.
	 */
	public static String cutToSize(String name, int size) {
		String result = null;
		if (name.length() > size) 
			result = name.substring(0, size);
		else
			result = name;
		return result;
	}

	/**
	 * Null or blank input is returned as is. Otherwise it trims, replaces quotes, commas, newlines
	 * and parentheses, replaces blanks too unless the replacement is itself a blank, then trims
	 * again. For example " f(a,b) " with '_' gives "f_a_b_", and with ' ' gives "f a b".
	 */
	static public String format(String notFormatted, char replace) {

		if ((notFormatted == null) || (notFormatted.trim().equals("")))
			return notFormatted;

		String result = null;
		result = notFormatted.trim();
		result = result.replace(
			'\'',
			replace).replace(
			',',
			replace).replace(
			'\n',
			replace).replace(
			'(',
			replace).replace(
			')',
			replace).replace(
			'\"',
			replace).trim();

		// Replace any blanks with the replacement character...
		if (replace != ' ') {
			result = result.replace(' ', replace);
		}
		result = result.trim();
		
		return result;
	}

	public static String formatToSize (String name, int size) {
		
		String result = null;
		String third = null;

		if (name.length() > size) {
			// size / 2 is integer division, so the round has nothing to do. For size 9 and a
			// 12-character name "abcdefghijkl", half is 4 and rest is 5, giving "abcd" + "hijkl",
			// the head and tail with the middle dropped; dots then become underscores.
			int half = Math.round(size / 2);
			int rest = size - half;
			third = name.substring(0, half);
			third = third + name.substring(name.length() - rest);
			result = third;
		} else {
			result = name;
		}
		result =result.replace('.', '_');
		return result;
		
	}

	public abstract AMPCompBase getAmpCompBase();
		
	public String getDescription() {
		return this.getAmpCompBase().getDescription();
	}

	public String getLanguageEdition() {
		return this.getAmpCompBase().getLanguageEdition();
	}

	public String getMajorVersion() {
		return this.getAmpCompBase().getMajorVersion();
	}
	
	public String getManufacturer() {
		return this.getAmpCompBase().getManufacturer();
	}

	public String getMinorVersion() {
		return this.getAmpCompBase().getMinorVersion();
	}

	public String getName() {
		return this.getAmpCompBase().getName();
	}
	
	public String getRevision() {
		return this.getAmpCompBase().getRevision();
	}
	
	public String getVersion() {
		return this.getAmpCompBase().getVersion();
	}

	/**
	 * True only for the ASCII digits '0' to '9'.
	 */
	static public  boolean isInt(char ch) {
		if (
			(ch != '0') &&
			(ch != '1') &&
			(ch != '2') &&
			(ch != '3') &&
			(ch != '4') &&
			(ch != '5') &&
			(ch != '6') &&
			(ch != '7') &&
			(ch != '8') &&
			(ch != '9')
			)
			return false;
		return true;
	}

	/**
	 * Inserts padChar at the front one at a time until the length is reached; "7" padded to 3 with
	 * '0' gives "007".
	 */
	public static String padToLeft(String aString, int length, char padChar) {
		if (aString.length() >= length) return aString;
		
		StringBuffer aBuffer = new StringBuffer(aString);
		
		while (aBuffer.length() < length) aBuffer.insert(0, padChar);
		
		return aBuffer.toString();
	}

	/**
	 * The tokenizer also returns each delimiter as its own token, so every occurrence is replaced,
	 * adjacent ones included: "a.b..c" with '.' and "::" gives "a::b::::c".
	 */
	static public String replace(String string, char delim, String replace) {
		if ((string == null) || (replace == null)) {
			return string;
		}
		String	d1 = String.valueOf(delim);
		StringTokenizer	st = new StringTokenizer(string, d1, true);
		StringBuffer	buf = new StringBuffer();
		String	s = null;
		while (st.hasMoreTokens()) {
			s = st.nextToken();
			if (s.equals(d1)) {
				buf = buf.append(replace);
			} else {
				buf = buf.append(s);
			}
		}
		return buf.toString();
	}

	/**
	 * Trims, then drops at most one final dot: "1.2." gives "1.2", "1.." gives "1.".
	 */
	static public String rmTrailDot(String aString) {
		String result = null;
		result = aString.trim();
		if (result.endsWith(".")) {
			result = result.substring(0, result.length() -1);
		}
		return result;
	}

	/**
	 * Writes in chunks of at most 2000 characters and flushes after each, so 4500 characters go
	 * out as 2000, 2000 and 500. Nothing is written when the writer or text is null, and the
	 * writer stays open.
	 */
	static public void writeNflush (FileWriter outF, String aWrite ) throws IOException {
		int len, offset;
		// Split the parameter into blocks of 2000 characters...
		if ((outF != null) && (aWrite != null))
			while (true) {
				len = aWrite.length();
				if (len > 2000) {
					offset = 2000;
                    outF.write(aWrite.substring(0, offset));
                    outF.flush();
                    aWrite = aWrite.substring(offset);
				} else {
			        outF.write(aWrite);
			        outF.flush();
	    	        break;
				}
			}
	}

}
