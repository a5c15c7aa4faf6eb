/*
 * Runs DDFParser's main on an example DDF and builds parsers on temporary files to check how
 * DialogType lines become arguments and which inputs the constructor rejects with an IOException.
 */
package com.syrerio.ddf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.ProgramRun;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DDFParserTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printsEachArgumentsTypeIndexAndAttributes() throws Exception {
		// The path resolves because ProgramRun starts the child from the project root.
		String printed = ProgramRun.run("com.syrerio.ddf.DDFParser", new String[] { "examples/mvs/runopts.ddf" });
		assertTrue(printed, printed.startsWith("EntryField 1\n"));
		assertTrue(printed, printed.indexOf("\nEntryField 2\n") != -1);
		assertTrue(printed, printed.indexOf("  NLS_message: \"Job name\"\n") != -1);
		assertTrue(printed, printed.indexOf("\nDialog 3\n") != -1);
		assertTrue(printed, printed.indexOf("  CommandString: \"DRAIN=%MONITOR%,$NOW\"\n") != -1);
		// Without an argument main prints only this message and exits with status 0.
		assertEquals("No DDF file specified as first argument\n", ProgramRun.run("com.syrerio.ddf.DDFParser", new String[0]));
	}

	@Test
	public void theRulesOfArguments() throws Exception {
		// A line starting with "*" is skipped even though it holds DialogType, so two arguments
		// result.
		DDFArgument[] args = new DDFParser(ProgramRun.write(dir.newFile(), "* comment DialogType\n"
			+ " DialogType EntryField NLS_Heading \"A b\" Required ON\n"
			+ " DialogType Threshold NLS_message \"m\" NLS_Heading \"h\" Required true\n").getPath()).getArguments();
		assertEquals(2, args.length);
		// The label keeps its quotes; the test strips them to compare.
		assertEquals("A b", args[0].getLabel().replace('"', ' ').trim());
		assertEquals(true, args[0].isRequired());
		// With both NLS_message and NLS_Heading given, the label comes from NLS_message, quotes
		// kept.
		assertEquals("\"m\"", args[1].getLabel());
		// "ON" makes an argument required, but "true" does not.
		assertEquals(false, args[1].isRequired());
		assertEquals(null, args[1].getCmdStr());

		// A keyword with no value after it makes the argument's format unknown.
		assertInvalid(" DialogType EntryField Required\n", "The format of the Argument 1 is unknown.");
		assertInvalid(" DialogType EntryField NLS_message \"open\n", "Missing end quote in one of the Arguments.");
		// A line without DialogType is rejected for the whole file.
		assertInvalid(" EntryField\n", "Invalid DDF file - No 'DialogType' keyword.");
	}

	private void assertInvalid(String text, String message) throws IOException {
		try {
			new DDFParser(ProgramRun.write(dir.newFile(), text).getPath());
			fail("read " + text);
		} catch (IOException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
