package com.syrerio.parser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * EnhancedStringBuffer supports the following functions that are not part of the standard Java StringBuffer class:
 * indexOf(), replace() and a new static method, substitute().
 * 
 * These are similar to String.indexOf() and String.replace() except that they operate on a StringBuffer rather than a String
 * object.  Also included is a static method, substitute(), that replaces substitution markers within a string from values in a
 * Dictionary.  This is useful for replacing markers within file templates using values from a property file.
 */
public final class EnhancedStringBuffer implements Serializable {
	/**
	 * The value is used for character storage.
	 */
	private char[] value;

	/**
	 * The count is the number of characters used.
	 */
	private int count;
	
	/**
	 * Substitution markers within templates surrounded the marker by some set delimiter.  For instance, if the template file is
	 * an HTML file, you can use ~ as the delimiter: SELECTED="~selected~".
	 */
	public static final String DEFAULT_DELIMITER = "~";

public EnhancedStringBuffer() {
	this(16);
}
public EnhancedStringBuffer(int length) {
	value = new char[length];
}
public EnhancedStringBuffer(String s) {
	// The extra 16 slots leave room to append without an immediate reallocation.
	this(s.length() + 16);
	this.append(s);
}
/**
 * Appends this array of characters to this object.
 */
public EnhancedStringBuffer append(char[] chars) {
	int len = chars.length;
	int newcount = count + len;

	if (newcount > value.length) {
	    expandCapacity(newcount);
	}
	// Appends after the last used character; the buffer was grown first so the copy fits.
	System.arraycopy(chars, 0, value, this.count, len);
    count = newcount;
	return this;
}
/**
 * Appends some of this array of characters to this object.
 */
public EnhancedStringBuffer append(char chars[], int start, int length) {
	int newcount = count + length;

	if (newcount > value.length) {
	    expandCapacity(newcount);
	}
	System.arraycopy(chars, start, value, this.count, length);
    count = newcount;
	return this;
}
/**
 * Appends this char object to this object.
 */
public EnhancedStringBuffer append(char c) {
	int newcount = count + 1;

    if (newcount > value.length) {
	    expandCapacity(newcount);
	}
	// Stores the character and then advances the count.
	value[count++] = c;
	return this;
}
/**
 * Appends this double object to this object.
 */
public EnhancedStringBuffer append(double d) {
	return append(String.valueOf(d));
}
/**
 * Appends this float object to this object.
 */
public EnhancedStringBuffer append(float f) {
	return append(String.valueOf(f));
}
/**
 * Appends this int object to this object.
 */
public EnhancedStringBuffer append(int i) {
	return append(String.valueOf(i));
}
/**
 * Appends this long object to this object.
 */
public EnhancedStringBuffer append(long l) {
	return append(String.valueOf(l));
}
/**
 * Appends this Object object to this object.
 */
public EnhancedStringBuffer append(Object obj) {
	return append(String.valueOf(obj));
}
/**
 * Appends this String object to this object.
 * @param str java.lang.String
 */
public EnhancedStringBuffer append(String str) {
	// A null string is appended as the four characters "null".
	if (str == null) str = String.valueOf(str);
	int len = str.length();
	int newcount = count + len;
	if (newcount > value.length)
	    expandCapacity(newcount);
	str.getChars(0, len, value, count);
	count = newcount;
	return this;
}
/**
 * Appends this boolean object to this object.
 */
public EnhancedStringBuffer append(boolean b) {
	return append(String.valueOf(b));
}
/**
 * Returns the capacity.
 */
public int capacity() {
	return value.length;
}
/**
 * Returns the character at this position
 * @param charIndex the position to retrieve from.
 * @return char the character at that position.
 */
public char charAt(int charIndex) {
	// Only the used part of the array is readable, not the spare capacity.
	if ((charIndex < 0) || (charIndex >= count)) {
	    throw new StringIndexOutOfBoundsException(charIndex);
    }
	return value[charIndex];
}
/**
 * Deletes the characters from startIndex up to endIndex.
 * @return EnhancedStringBuffer
 */
public EnhancedStringBuffer delete(int startIndex, int endIndex) {

    if (startIndex < 0)
		throw new StringIndexOutOfBoundsException(startIndex);
	// An end past the content is clamped, so delete(i, Integer.MAX_VALUE) drops everything from i
	// on.
	if (endIndex > count)
	    endIndex = count;
	if (startIndex > endIndex)
	    throw new StringIndexOutOfBoundsException();
	int len = endIndex - startIndex;
	if (len > 0) {
	    // Shifts the tail left over the removed range; capacity is not reduced.
	    System.arraycopy(value, startIndex + len, value,
			     startIndex, count - endIndex);
	    count -= len;
	}
	return this;
}

/**
 * Ensures the capacity is at least the given minimum.
 *
 */
public void ensureCapacity(int minimumCapacity) {
    if (minimumCapacity > value.length) {
	expandCapacity(minimumCapacity);
    }
}
/**
 * Increases the capacity of this object.
 */
private void expandCapacity(int minimumCapacity) {
	// Growth doubles the old capacity plus one, so a zero-capacity buffer can still grow: 16
	// becomes 34, 0 becomes 2; a larger request such as 40 is used as is.
	int newCapacity = (value.length + 1) * 2;
	if (minimumCapacity > newCapacity) {
    	newCapacity = minimumCapacity;
	}
	char[] newValue = new char[newCapacity];
	System.arraycopy(value, 0, newValue, 0, count);
	value = newValue;
}
/**
 * Copies characters from this buffer into the destination array.
 */
public void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin) {
	// srcBegin must name an existing character, so an empty buffer always throws here.
	if (srcBegin < 0 || srcBegin >= count)
	    throw new StringIndexOutOfBoundsException(srcBegin);
	if (srcEnd < 0 || srcEnd > count)
	    throw new StringIndexOutOfBoundsException(srcEnd);
	if (srcBegin < srcEnd) {
	    System.arraycopy(value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
	}
}
/**
 * Returns the index within this string of the first occurrence of the 
 * specified substring. The integer returned is the smallest value 
 * k such that:
 * <blockquote><pre>
 * this.startsWith(str, k)
 * </pre></blockquote>
 * is <code>true</code>.
 *
 * @param   str   any String object.
 * @return  if the string argument occurs as a substring within this
 *             object, then the index of the first character of the first
 *             such substring is returned; if it does not occur as a
 *             substring, <code>-1</code> is returned.
 */
public int indexOf(String str) {
    return indexOf(str, 0);
}
/**
 * Returns the index within this string of the first occurrence of the
 * specified substring, starting at the specified index.  The integer
 * returned is the smallest value <i>k</i> for which:
 * <blockquote><pre>
 *     k >= fromIndex && this.startsWith(str, k)
 * </pre></blockquote>
 * If no such value of <i>k</i> exists, then -1 is returned.
 *
 * @param   str         the substring to search for.
 * @param   fromIndex   the index to start the search from.
 * @return  the index within this string of the first occurrence of the
 *          specified substring, starting at the specified index.
 */
public int indexOf(String str, int fromIndex) {
    char[]   v1 = value;
    char[]  v2 = str.toCharArray();
    int    min = 0;
    int targetCount = str.length();
    // max is the last start position where the target still fits; if the target is longer than the
    // content it is negative and the loop never runs.
    int max = min + (count - targetCount);

	if (fromIndex >= count) 
	    return (count == 0 && fromIndex == 0 && targetCount == 0) ? 0 : -1;
	if (fromIndex < 0) {
	    fromIndex = 0;
	}
	
	if (targetCount == 0) {
	    // An empty target matches at the (clamped) start position.
	    return fromIndex;
	}

	int valueIndex = 0;
    char first = v2[valueIndex];
    int    i = min + fromIndex;
    i:
	for ( ; i <= max ; i++) {
	    /* Look for first character. */
	    
	    if (v1[i] != first) {
	        // Skips ahead to the next occurrence of the target's first character.
	        while (++i <= max && v1[i] != first) {
				;
	        }
	        }
	    /* Found first character, now look at the rest of v2*/
	    if (i <= max) {
	        int j = i + 1;
	        int end = j + targetCount - 1;
			int k = valueIndex + 1;
                            
			// Compares the remaining target characters; the first was already matched. A mismatch
			// resumes the outer scan at the next start position.
			for ( ; j < end; )
	            if (v1[j++] != v2[k++])
				    continue i;
		    return i - min;
		}
	}
    return -1;
}
/**
 * Inserts this chars object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, char[] str) {
	if ((index < 0) || (index > count))
		throw new StringIndexOutOfBoundsException();
		
	int len = str.length;
	int newcount = count + len;
	
	if (newcount > value.length) {
	    expandCapacity(newcount);
	}
    // The existing tail is shifted right first; System.arraycopy copes with the overlapping source
    // and target.
    System.arraycopy(value, index, value, index + len, count - index);
    System.arraycopy(str, 0, value, index, len);
    count = newcount;
    return this;
}
/**
 * Inserts this char object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, char c) {
    int newcount = count + 1;
    if (newcount > value.length) {
	expandCapacity(newcount);
    }
    System.arraycopy(value, index, value, index + 1, count - index);
    value[index] = c;
    count = newcount;
    return this;
}
/**
 * Inserts this double object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, double d) {
	return insert(index, String.valueOf(d));
}
/**
 * Inserts this float object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, float f) {
	return insert(index, String.valueOf(f));
}
/**
 * Inserts this int object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, int i) {
	return insert(index, String.valueOf(i));
}
/**
 * Inserts this long object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, long l) {
	return insert(index, String.valueOf(l));
}
/**
 * Inserts this Object object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, Object obj) {
	return insert(index, String.valueOf(obj));
}
/**
 * Inserts this String object into this object at the position indicated.
 * @param str java.lang.String
 */
public EnhancedStringBuffer insert(int index, String str) {
	if ((index < 0) || (index > count))
		throw new StringIndexOutOfBoundsException();
		
	int len = str.length();
	int newcount = count + len;
	
	if (newcount > value.length) {
	    expandCapacity(newcount);
	}
    System.arraycopy(value, index, value, index + len, count - index);
    str.getChars(0, len, value, index);
    count = newcount;
    return this;
}
/**
 * Inserts this boolean object into this object at the position indicated.
 */
public EnhancedStringBuffer insert(int index, boolean b) {
	return insert(index, String.valueOf(b));
}
/**
 * Returns number of characters in this object.
 */

public int length() {
	return count;
}
public static void main(String[] args) {

	// Output: "My name is Alex and my hobby is playing guitar.  The following shouldn't be
	// substituted: <~substitution>."
	String template = "My name is ~name~ and my hobby is ~hobby~.  The following shouldn't be substituted: <~substitution>.";

	Hashtable ht = new Hashtable();

	ht.put("name", "Alex");
	ht.put("hobby", "playing guitar"); 

	String output = substitute(template, ht);
	System.out.println(output);

}
/**
 * Reconstitutes this buffer from a stream (that is, deserializes it).
 */
private void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException
{
    // Serialization keeps array identity within a stream, so the deserialized array may also be
    // referenced by other objects read from it; cloning gives this buffer an array of its own.
    s.defaultReadObject();
    value = value.clone();
}
/**
 * Replaces the characters from start up to end with the given string.
 *
 * @param   str   the replacement text.
 * @return  this enhanced string buffer to support chaining.
 */
public EnhancedStringBuffer replace(int start, int end, String str) {
    if (start < 0)
		throw new StringIndexOutOfBoundsException(start);
	// An end past the content is clamped rather than rejected, as in delete.
	if (end > count)
	    end = count;
	if (start > end)
	    throw new StringIndexOutOfBoundsException();
	    
	int len = str.length();
	// Net length change: inserted length minus removed length, which can shrink the count.
	int newCount = count + len - (end - start);
	if (newCount > value.length)
	    expandCapacity(newCount);

    // The tail is moved before the new text is written so it isn't overwritten; e.g. "abcdef" with
    // replace(1, 3, "XYZW") moves "def" to index 5 and gives "aXYZWdef", count 8.
    System.arraycopy(value, end, value, start + len, count - end);
    str.getChars(0, len, value, start);
    count = newCount;
	
	return this;   
}
/**
 * Reverses the characters in place.
 * @return this object
 */
public EnhancedStringBuffer reverse() {

	int n = count - 1;
	// j starts at the last index of the first half; for count 5, n is 4 and j runs 1..0, swapping
	// 0/4 and 1/3 and leaving 2 in place. For count 0 or 1 the start is negative and nothing is
	// swapped.
	for (int j = (n-1) >> 1; j >= 0; --j) {
	    char temp = value[j];
	    value[j] = value[n - j];
	    value[n - j] = temp;
	}
	
	return this;
   
}
/**
 * Sets the character at the given position.
 * @param charIndex the position to set.
 * @param replace the new character.
 */
public void setCharAt(int charIndex, char replace) {
	if ((charIndex < 0) || (charIndex >= count)) {
	    throw new StringIndexOutOfBoundsException(charIndex);
    }
	value[charIndex] =replace;
}
/**
 * Sets the length of this EnhancedStringBuffer object.
 *
 * @param     newLength   the new length.
 */
public void setLength(int newLength) {
    if (newLength < 0) {
	throw new StringIndexOutOfBoundsException(newLength);
    }

    if (newLength > value.length) {
	expandCapacity(newLength);
    }

    // Growing pads with '\0' characters; shrinking only lowers the count and keeps the capacity.
    if (count < newLength) {
	for (; count < newLength; count++) {
	    value[count] = '\0';
        }
    } else {
	count = newLength;
    }
}
/**
 * Replaces the substitution markers within a template with values in a dictionary.
 * @param template the text with substitution markers
 * @param values the Dictionary containing the substitution values
 * @return java.lang.String  (the substituted template)
 */
public static String substitute(String template, Dictionary values) {

	/* No substitution values to work with */
	if ((template == null) || (template.length() == 0) || (values == null) || (values.size() == 0)) {
		// With no values, markers stay in the output as written.
		return template;
	}
	
	EnhancedStringBuffer s = new EnhancedStringBuffer(template);
	int firstMarkerIndex = s.indexOf(DEFAULT_DELIMITER);
	while (firstMarkerIndex >= 0) {
		int secondMarkerIndex = s.indexOf(DEFAULT_DELIMITER, firstMarkerIndex+1);

		/* Check for missing second substitution marker */
		if (secondMarkerIndex < 0) {
			// With an unmatched delimiter left, the rest of the text is returned as is, e.g.
			// "<~substitution>." in the main example.
			break;
		}
		else {
			String key = new String(s.value, firstMarkerIndex+1, (secondMarkerIndex-firstMarkerIndex-1));
			// Dictionary values must be Strings; any other type throws ClassCastException here.
			String value = (String) values.get(key);

			/* If there was no substitution value, delete the marker */
			if (value == null) {
				// A key missing from the dictionary drops the whole marker, delimiters included,
				// e.g. "a~x~b" becomes "ab".
				s.delete(firstMarkerIndex, secondMarkerIndex+1);
			}
			else {
				s.replace(firstMarkerIndex, secondMarkerIndex+1, value);		
				firstMarkerIndex += value.length();
			}

			// Scanning resumes after the value just inserted, so a delimiter inside it is kept
			// as text and never read as a marker.
			firstMarkerIndex = s.indexOf(DEFAULT_DELIMITER, firstMarkerIndex);
			
		}		

	}
	return s.toString();
}
/**
 * Replaces the substitution markers within a template with values in a dictionary.
 * @param template the text with substitution markers
 * @param values the Dictionary containing the substitution values
 * @param delimiterMarker the delimiter surrounding each marker
 * @return java.lang.String  (the substituted template)
 */
public static String substitute(String template, Dictionary values, String delimiterMarker) {

	/* No substitution values to work with */
	if ((template == null) || (template.length() == 0) || (values == null) || (values.size() == 0)
				|| (delimiterMarker == null) || (delimiterMarker.length() == 0)) {
		return template;
	}
	
	EnhancedStringBuffer s = new EnhancedStringBuffer(template);
	int firstMarkerIndex = s.indexOf(delimiterMarker);
	while (firstMarkerIndex >= 0) {
		int secondMarkerIndex = s.indexOf(delimiterMarker, firstMarkerIndex+delimiterMarker.length());

		/* Check for missing second substitution marker */
		if (secondMarkerIndex < 0) {
			break;
		}
		else {
			String key = new String(s.value, firstMarkerIndex+delimiterMarker.length(),
				(secondMarkerIndex-firstMarkerIndex-delimiterMarker.length()));
			String value = (String) values.get(key);

			/* If there was no substitution value, delete the marker */
			if (value == null) {
				s.delete(firstMarkerIndex, secondMarkerIndex+delimiterMarker.length());
			}
			else {
				s.replace(firstMarkerIndex, secondMarkerIndex+delimiterMarker.length(), value);		
				firstMarkerIndex += value.length();
			}

			// Scanning resumes after the value just inserted, so a delimiter inside it is kept
			// as text and never read as a marker.
			firstMarkerIndex = s.indexOf(delimiterMarker, firstMarkerIndex);
			
		}		

	}
	return s.toString();
}
/**
 * Returns this object as a String object.  
 */
public String toString() {
	// Only the first count characters form the content; the rest of the array is spare capacity.
	return new String(value, 0, count);
}
}
