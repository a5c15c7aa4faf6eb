/*
 * Runs TLLWrapper the way the command line does, passing key=value arguments through ProgramRun,
 * and checks two things: the text the run returns, which is empty on success and one message line
 * on error, and the .sqi file written into output_dir. The file is named after the tll file with
 * ".sqi" appended. The TemporaryFolder rule gives each test its own output directory, so files
 * from one test never reach another.
 */
package com.syrerio.parser;

import static org.junit.Assert.assertEquals;

import com.syrerio.ProgramRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TLLWrapper run as the README runs it, on the example task library.
 */
public class TLLWrapperTest {

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	/**
	 * Returns whatever ProgramRun captures from TLLWrapper, so every assertion compares exact
	 * printed text.
	 */
	private static String wrap(String[] args) throws Exception {
		return ProgramRun.run("com.syrerio.parser.TLLWrapper", args);
	}

	@Test
	public void aTllGivesItsSqi() throws Exception {
		// Gives the full argument set (tasklib, product and version) so that the header lines and
		// the real task library name appear in the output.
		assertEquals("", wrap(new String[] { "tll=examples/acme.tll", "tasklib=APM_Acme_DbServer_1.2", "product=DbServer",
			"version=1.2", "output_dir=" + out.getRoot(), "templates_dir=templates" }));
		// The choice argument becomes an enum numbered from 1. The method body maps each number
		// back to its string and joins both arguments with '|' for RUN_TASK.
		assertEquals("include gem_macros.sqi\n"
			+ "-- GEM_SC_PRODUCT = DbServer\n"
			+ "-- GEM_SC_VERSION = 1.2\n"
			+ "-- Task Restart: Restart the server\n"
			+ "BEGIN_ENUM(Restartarg1, 'Restart mode')\n"
			+ "  ENUM_VALUE(fast, 1, 'fast', 'fast')\n"
			+ "  ENUM_VALUE(safe, 2, 'safe', 'safe')\n"
			+ "END_ENUM\n\n"
			+ "BEGIN_METHOD(Restart, 'Restart the server')\n"
			+ "  METHOD_TASK('APM_Acme_DbServer_1.2', 'Restart')\n"
			+ "  METHOD_PARAM(arg1, 'Restart mode')\n"
			+ "  METHOD_PARAM_ENUM(Restartarg1)\n"
			+ "  METHOD_PARAM(arg2, 'Comment')\n"
			+ "  BEGIN_METHOD_BODY\n"
			+ "  GET_PARAM(@arg1)\n"
			+ "  GET_PARAM(@arg2)\n"
			+ "  if @arg1 = 1\n"
			+ "    select @arg1 = 'fast'\n"
			+ "  else if @arg1 = 2\n"
			+ "    select @arg1 = 'safe'\n\n"
			+ "  RUN_TASK(@arg1 + '|' + @arg2 )\n"
			+ "  END_METHOD_BODY\n"
			+ "END_METHOD\n\n"
			+ "BEGIN_MENUS\n"
			+ "  APPEND_MENU('Tasks')\n"
			+ "    MENU_ITEM('Restart', Restart)\n"
			+ "  END_MENU\n"
			+ "END_MENUS\n", ProgramRun.read(new File(out.getRoot(), "acme.tll.sqi")));

		// a task without a Description
		File tll = ProgramRun.write(out.newFile("t.tll"), "TaskLibrary \"L\" {\n  Task T {\n  }\n}\n");
		// Only tll, output_dir and templates_dir are given, so this also runs without a product or
		// version.
		assertEquals("", wrap(new String[] { "tll=" + tll, "output_dir=" + out.getRoot(), "templates_dir=templates" }));
		// A missing Description yields an empty quoted string rather than an error.
		assertEquals(true, ProgramRun.read(new File(out.getRoot(), "t.tll.sqi")).indexOf("BEGIN_METHOD(T, '')\n") != -1);
	}

	@Test
	public void withoutTasklibOrVersionTheDefaultsStand() throws Exception {
		// Omits tasklib and version but keeps product.
		assertEquals("", wrap(new String[] { "tll=examples/acme.tll", "product=DbServer",
			"output_dir=" + out.getRoot(), "templates_dir=templates" }));
		String sqi = ProgramRun.read(new File(out.getRoot(), "acme.tll.sqi"));
		// Product alone is not enough to produce the GEM_SC_PRODUCT header.
		assertEquals(-1, sqi.indexOf("GEM_SC_PRODUCT"));
		// With no tasklib, the literal '{task_lib}' stays in METHOD_TASK.
		assertEquals(true, sqi.indexOf("  METHOD_TASK('{task_lib}', 'Restart')\n") != -1);
	}

	@Test
	public void theErrorsThatTLLWrapperChecks() throws Exception {
		// With no arguments, the missing tll is the first error reported.
		assertEquals("Must specify tll filename (in format tll=test.tll)\n", wrap(new String[0]));
		assertEquals("The tll file (none.tll) does not exist, so did not process it\n", wrap(new String[] { "tll=none.tll" }));
		// Each bad directory is tested with a valid tll so that only that directory check can
		// fail.
		assertEquals("The output directory specified (none) does not exist\n",
			wrap(new String[] { "tll=examples/acme.tll", "output_dir=none" }));
		assertEquals("The templates directory specified (none) does not exist\n",
			wrap(new String[] { "tll=examples/acme.tll", "templates_dir=none" }));
	}
}
