/*
 * Checks EnhancedStringBuffer's substitution of delimited keys from a Hashtable, both through its
 * main's example and directly.
 */
package com.syrerio.parser;

import static org.junit.Assert.assertEquals;

import com.syrerio.ProgramRun;

import java.util.Hashtable;

import org.junit.Test;

public class EnhancedStringBufferTest {

	@Test
	public void printsItsSubstitutionExample() throws Exception {
		assertEquals("My name is Alex and my hobby is playing guitar.  The following shouldn't be substituted: <~substitution>.\n",
			ProgramRun.run("com.syrerio.parser.EnhancedStringBuffer", new String[0]));
	}

	/**
	 * The timeout stops a run that loops, as a value holding its own key, "~c~", could cause.
	 */
	@Test(timeout = 10000)
	public void substituteDeletesAbsentKeysAndKeepsValuesAsTheyAre() {
		Hashtable values = new Hashtable();
		values.put("a", "1");
		values.put("b", "~a~2");
		values.put("c", "~c~");
		assertEquals("x1y", EnhancedStringBuffer.substitute("x~a~~none~y", values));
		// Substituted values are not scanned again, so "~a~" inside b's value stays.
		assertEquals("~a~2", EnhancedStringBuffer.substitute("~b~", values));
		assertEquals("~c~1", EnhancedStringBuffer.substitute("~c~~a~", values));
		// The trailing "~a" has no closing delimiter and stays as it is.
		assertEquals("1|~a", EnhancedStringBuffer.substitute("~a~|~a", values));
		// With an empty table the text comes back unchanged, although an absent key is deleted
		// when the table has entries.
		assertEquals("~a~", EnhancedStringBuffer.substitute("~a~", new Hashtable()));
		assertEquals("1", EnhancedStringBuffer.substitute("#a#", values, "#"));
		assertEquals("x1y~c~", EnhancedStringBuffer.substitute("x<<a<<<<none<<y<<c<<", values, "<<"));
	}
}
