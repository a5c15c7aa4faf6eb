/*
 * Exercises TaskLibraryTLL in two ways. First it runs main on the example library and compares the
 * printed dump of tasks, arguments and layouts. Then it builds TaskLibraryTLL directly from small
 * TLL texts written to a temporary folder, reads tasks, arguments and their ArgLayout through the
 * getters, and checks the exact IOException message for each malformed file. An argument's Layout
 * = "name" must match an ArgLayout declared in the same library.
 */
package com.syrerio.tma.tll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.ProgramRun;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskLibraryTLLTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printsTheTasksArgumentsAndLayouts() throws Exception {
		// main prints a banner and a separator line before the dump.
		String printed = ProgramRun.run("com.syrerio.tma.tll.TaskLibraryTLL", new String[] { "examples/acme.tll" });
		assertTrue(printed, printed.startsWith("TaskLibraryTLL main() invoked\n"
			+ "========================================================\n"
			+ "TaskLibrary name = APM_Acme_DbServer_1.2\n"
			+ "Task Label = [Restart]\n"
			+ "     Description = [Restart the server]\n"
			+ "     HelpMessage = [Stops and starts the database server]\n"
			+ "     Roles\t\t = [admin]\n"
			+ "     Arg         = [Restart mode]\n"
			+ "       DefaultValue= [safe]\n"
			+ "        Layout name         = [RestartMode]\n"
			+ "        Layout presentation = [Choice]\n"
			+ "        Layout source \t\t= [Hardcoded]\n"
			+ "        Layout value(s) \t= [fast,safe]\n"));
		// Only the start and the end are checked; the last task carries just a description.
		assertTrue(printed, printed.endsWith("Task Label = [Set_Thresholds]\n"
			+ "     Description = [Set the monitor thresholds]\n"));
	}

	@Test
	public void layoutSourcesAndErrors() throws Exception {
		// A single layout line combines presentation (TextChoice), Multi(1), source (FileBrowser)
		// and one quoted value.
		TaskLibraryTLL tll = new TaskLibraryTLL(ProgramRun.write(dir.newFile("a.tll"), "TaskLibrary \"L\" {\n"
			+ "  ArgLayout Files {\n    TextChoice Multi(1) FileBrowser \"/tmp\"\n  }\n"
			+ "  Task Copy {\n    Argument(\"From\") {\n      Layout = \"Files\"\n    }\n  }\n}\n").getPath());
		// The argument's layout is the ArgLayout resolved from the name "Files".
		ArgLayout layout = tll.getTasks()[0].getArguments()[0].getLayout();
		assertEquals("Copy", tll.getTasks()[0].getLabel());
		assertEquals("From", tll.getTasks()[0].getArguments()[0].getLabel());
		assertEquals(ArgLayout.TEXT_CHOICE, layout.getPresentation());
		assertEquals(ArgLayout.SOURCE_FILEBROWSER, layout.getSource());
		assertEquals(true, layout.isMulti());
		assertEquals("/tmp", layout.getValues()[0]);

		// a presentation or source that ends the layout, with no value after it
		tll = new TaskLibraryTLL(ProgramRun.write(dir.newFile("b.tll"), "TaskLibrary \"L\" {\n"
			+ "  ArgLayout A {Text}\n  ArgLayout B { Text Resource }\n"
			+ "  Task T {\n    Argument(\"a\") {\n      Layout = \"A\"\n    }\n"
			+ "    Argument(\"b\") {\n      Layout = \"B\"\n    }\n  }\n}\n").getPath());
		assertEquals(ArgLayout.TEXT, tll.getTasks()[0].getArguments()[0].getLayout().getPresentation());
		layout = tll.getTasks()[0].getArguments()[1].getLayout();
		assertEquals(ArgLayout.SOURCE_RESOURCE, layout.getSource());
		// A source with no value after it leaves the values null, not an empty array.
		assertEquals(null, layout.getValues());

		// A Layout name with no matching ArgLayout fails, and the message names the keyword and
		// the task it followed.
		assertInvalid("TaskLibrary \"L\" {\n  Task T {\n    Argument(\"a\") {\n      Layout = \"None\"\n    }\n  }\n}\n",
			"Error parsing TLL file while processing keyword [Layout] after Task [T].  Error:"
			+ "[java.io.IOException: Missing a referenced 'ArgLayout' keyword.]");
		assertInvalid("TaskLibrary \"L\" { }\n", "Invalid TLL file - Missing 'Task' keyword.");
		assertInvalid("Library \"L\" { }\n", "Invalid TLL file - Missing 'TaskLibrary' keyword.");
		// For a missing file, main prints the read error and the run ends with status 1.
		assertEquals("TaskLibraryTLL main() invoked\n"
			+ "The specified TLL file could not be read or was invalid : Unable to read specified TLL file.\nexit 1\n",
			ProgramRun.run("com.syrerio.tma.tll.TaskLibraryTLL", new String[] { "none.tll" }));
	}

	/**
	 * Writes text to a fresh temp file and requires the constructor to throw an IOException with
	 * exactly this message. The AssertionError from fail is not an IOException, so the catch does
	 * not swallow it.
	 */
	private void assertInvalid(String text, String message) throws IOException {
		File f = ProgramRun.write(dir.newFile(), text);
		try {
			new TaskLibraryTLL(f.getPath());
			fail("read " + text);
		} catch (IOException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
