/*
 * Checks the ADF reader through Parser.readMif: nested Start/End blocks become items whose
 * attributes the getters return, a format type with no importer gives null or
 * FileImporterNotFoundException, and a malformed file raises an IllegalArgumentException whose
 * message begins with the line that broke it.
 */
package com.syrerio.amse.ams.mif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.amse.amp.AMPArg;
import com.syrerio.amse.amp.AMPComponent;
import com.syrerio.amse.amp.AMPMgmtToolExtension;
import com.syrerio.amse.amp.AMPOpTask;
import com.syrerio.amse.amp.AMPTopLevel;
import com.syrerio.parser.Parser;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import org.junit.Test;

/**
 * The ADF reader, through Parser.readMif as Parser calls it.
 */
public class AdfReadTest {

	/**
	 * The text's default encoding bytes feed the reader; the tests expect the outer item back, not
	 * the AMPAmp root that holds it.
	 */
	private static AMPTopLevel read(String text, int formatType) {
		return Parser.readMif(new ByteArrayInputStream(text.getBytes()), formatType);
	}

	@Test
	public void readsNestedItemsAndTheirAttributes() {
		AMPTopLevel top = read("// a comment\n"
			+ "Start Component\n"
			+ "  Name = \"Db Srv\"\n"
			+ "\n"
			+ "  Version = 1.2\n"
			+ "  Start MgmtToolExtension\n"
			+ "    Value = (\"t1\",\"lib\")\n"
			+ "  End MgmtToolExtension\n"
			+ "  Start OpTask\n"
			+ "    Name = \"Restart\"\n"
			+ "    Start Arg\n"
			+ "      ArgumentPosition = \"1\"\n"
			+ "    End Arg\n"
			+ "  End OpTask\n"
			+ "  Start OpTask\n"
			+ "    Name = \"Stop\"\n"
			+ "  End OpTask\n"
			+ "End Component\n", 1);
		// The cast holds because format type 1 requires Component as the outer block; Manufacturer
		// is never set, so its getter gives "".
		AMPComponent comp = (AMPComponent) top;
		assertEquals("Db Srv", comp.getName());
		assertEquals("1.2", comp.getVersion());
		assertEquals("", comp.getManufacturer());

		Enumeration ext = comp.getListItems(new AMPMgmtToolExtension());
		// The value keeps its quotes because it starts with "(" and so is not wrapped in one pair
		// of double quotes.
		assertEquals("(\"t1\",\"lib\")", ((AMPMgmtToolExtension) ext.nextElement()).getValue());

		// Only the two OpTask items come back, in file order; the MgmtToolExtension beside them
		// has another class and is skipped.
		Enumeration tasks = comp.getListItems(new AMPOpTask());
		AMPOpTask restart = (AMPOpTask) tasks.nextElement();
		assertEquals("Restart", restart.getName());
		assertEquals("Stop", ((AMPOpTask) tasks.nextElement()).getName());
		assertFalse(tasks.hasMoreElements());

		AMPArg arg = (AMPArg) restart.getListItems(new AMPArg()).nextElement();
		assertEquals("1", arg.getArgumentPosition());
		assertEquals("", arg.getToolSpecificSymbolicName());
	}

	@Test
	public void anUnknownFormatTypeHasNoImporter() throws Exception {
		// Type 4 has no outer kind, so readMif gives null rather than throwing.
		assertNull(read("Start Component\nEnd Component\n", 4));
		try {
			// Type 7 lies past the last index, 6, of the outer kinds, so importFile throws before
			// reading any byte.
			adfRead.importFile(new ByteArrayInputStream(new byte[0]), new AmsBlockSignature(20, 7), null);
			fail("format type 7 was read");
		} catch (FileImporterNotFoundException expected) {
		}
	}

	@Test
	public void aMalformedFileNamesItsLine() {
		assertError("Start Component\n  Start Widget\n", 1, "ADF line 2: unknown kind Widget");
		// Icon is the innermost open block, so End Arg does not match it.
		assertError("Start Component\n  Start Icon\n  End Arg\n", 1, "ADF line 3: End Arg does not close");
		assertError("Start Component\n  just words\nEnd Component\n", 1, "ADF line 2: stray line");
		// An attribute line outside any open block is stray.
		assertError("Name = \"x\"\n", 1, "ADF line 1: stray line");
		assertError("Start Component\nEnd Component\n", 2, "ADF line 1: the outer block must be Application");
		assertError("Start Component\n  Start Icon\n    Start Arg\n", 1, "ADF line 3: Icon cannot hold Arg");
		// The input ends with Component still open; the error names the last line read, 2.
		assertError("Start Component\n  Name = \"x\"\n", 1, "ADF line 2: Start Component is never closed");
	}

	private static void assertError(String text, int formatType, String message) {
		try {
			read(text, formatType);
			fail("no error for " + text);
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}
}
