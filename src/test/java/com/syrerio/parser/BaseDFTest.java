package com.syrerio.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The name rules that every generated task and file name rests on.
 */
public class BaseDFTest {

	@Test
	public void namesAreShortenedFormattedAndQuoted() {
		assertEquals("abcghij", BaseDF.formatToSize("abcdefghij", 7));
		assertEquals("a_b", BaseDF.formatToSize("a.b", 7));
		assertEquals("a__b_", BaseDF.format(" a,(b) ", '_'));
		assertEquals("a   b", BaseDF.format("'a' \"b\"", ' '));
		assertEquals("1.2", BaseDF.rmTrailDot(" 1.2. "));
		assertEquals("it''s ''''", BaseDF.replace("it's ''", '\'', "''"));
	}
}
