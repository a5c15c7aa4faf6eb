/*
 * Runs Parser's main in a child JVM for each kind of description and then reads the files it
 * leaves in a temporary output folder: a component's .sqi, gem_icon.sh, gem_msgs.sql, and
 * gem_lob0.sql, which applications, business systems, subsystems and maps all write to. An empty
 * printed string means no message and exit status 0, since ProgramRun.run adds "exit N" only for a
 * nonzero status. Each test gets a fresh folder, so no file carries over between tests.
 */
package com.syrerio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.ProgramRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parser's jobs, each run as the README runs it, on the examples.
 */
public class ParserTest {

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	/**
	 * The templates come from the project's templates folder and the output goes to the temporary
	 * folder; an empty tll names no task library.
	 */
	private String parse(String xdf, String tll) throws Exception {
		String[] args = { "xdf=" + xdf, "output_dir=" + out.getRoot(), "templates_dir=templates", "tll=" + tll };
		return ProgramRun.run("com.syrerio.parser.Parser", args);
	}

	private String output(String name) throws Exception {
		return ProgramRun.read(new File(out.getRoot(), name));
	}

	private static void assertHas(String text, String part) {
		assertTrue("missing [" + part + "] in\n" + text, text.indexOf(part) != -1);
	}

	@Test
	public void aCdfGivesItsSqiIconAndMessages() throws Exception {
		assertEquals("", parse("examples/dbserver.cdf", ""));
		// The file name joins manufacturer, name and version, the version's dot turned into an
		// underscore: Acme, DbServer, 1.2 give AcmeDbServer1_2.sqi.
		String sqi = output("AcmeDbServer1_2.sqi");
		assertHas(sqi, "BEGIN_COMPONENT('Acme', 'DbServer', '1.2', '1', '2', '0')");
		// synchronous monitors per instance, the heartbeat left out, then the asynchronous one
		assertHas(sqi, "  ENUM_VALUE(<<<DiskSpace, /var, 90>>>, 1, <<<'DiskSpace, /var, 90'>>>, 'Free space of a file system')\n"
			+ "  ENUM_VALUE(<<<DiskSpace, /tmp, 80>>>, 2,");
		// Enumeration numbers run on across monitor kinds, so the asynchronous monitor follows the
		// two synchronous instances as 3.
		assertHas(sqi, "  ENUM_VALUE(ServerDown, 3, 'ServerDown', '')\nEND_ENUM");
		assertFalse(sqi.indexOf("APMHeartbeatMonitor") != -1);
		// a user argument, a fixed one, and the default task library
		assertHas(sqi, "BEGIN_METHOD(Restart, 'Restart the server')\n"
			+ "  METHOD_TASK('APM_Acme_DbServer_1.2', 'Restart')\n"
			+ "  METHOD_PARAM(arg1, 'Restart mode')\n"
			+ "  BEGIN_METHOD_BODY\n"
			+ "  declare @arg2 varchar(255)\n"
			+ "  GET_PARAM(@arg1)\n"
			+ "  select @arg2 = '-r'\n");
		// The user argument and the fixed one are joined by '|' in position order.
		assertHas(sqi, "  RUN_TASK(@arg1 + '|' + @arg2 )");
		// a %MONITOR% argument is enumerated over the monitors, from the alternate library
		assertHas(sqi, "  METHOD_TASK('APM_Acme_Tools_1.0', 'Backup')\n"
			+ "  METHOD_PARAM(arg1, 'File system')\n"
			+ "  METHOD_PARAM_ENUM(GEMSyncMonitors)\n");
		// The chosen number 3 is mapped back to the monitor name before the task runs.
		assertHas(sqi, "  if @arg1 = 3\n  begin\n    select @arg1 = 'ServerDown'\n    goto arg1OUT\n  end\narg1OUT:");
		// the browser task is a menu URL only, and Set_Thresholds is left out
		assertHas(sqi, "  BEGIN_MENU('Tasks')\n"
			+ "    MENU_ITEM('Restart', Restart)\n"
			+ "    MENU_ITEM('Backup', Backup)\n"
			+ "    MENU_URL('Console', 'http://%TCPHost%:8080/console')\n"
			+ "  END_MENU\n");
		assertFalse(sqi.indexOf("BEGIN_METHOD(Console") != -1 || sqi.indexOf("Set_Thresholds") != -1);

		// Both paths are quoted, and the icon is copied into $GEM_ICONS under its own file name.
		assertEquals("cp \"examples/dbserver.gif\" \"$GEM_ICONS/dbserver.gif\"\n\n", output("gem_icon.sh"));
		// Messages take the triplet with its dot, drop the comma after the monitor name
		// ('DiskSpace /var, 90' against 'DiskSpace, /var, 90' in the enumeration), and use
		// 'Description not available' where a monitor has none.
		assertEquals("-- Messages of the component monitors\n"
			+ "insert into GEM_Messages values ('AcmeDbServer1.2', 'DiskSpace /var, 90', 'Free space of a file system')\n"
			+ "insert into GEM_Messages values ('AcmeDbServer1.2', 'DiskSpace /tmp, 80', 'Free space of a file system')\n"
			+ "insert into GEM_Messages values ('AcmeDbServer1.2', 'ServerDown', 'Description not available')\n",
			output("gem_msgs.sql"));
		// nothing needed the shared sql file
		assertFalse(new File(out.getRoot(), "gem_lob0.sql").exists());

		// an argument position past the count is left out, and the task still goes out
		File gap = ProgramRun.write(out.newFile("gap.cdf"), "Start Component\n  Name = \"Gap\"\n"
			+ "  Start OpTask\n    Name = \"Go\"\n"
			+ "    Start Arg\n      ArgumentPosition = \"2\"\n      ToolSpecificSymbolicName = \"-a\"\n    End Arg\n"
			+ "    Start Arg\n      ArgumentPosition = \"3\"\n    End Arg\n  End OpTask\nEnd Component\n");
		assertEquals("", parse(gap.getPath(), ""));
		// Position 3 is past the count of 2 and is dropped; position 2 keeps its fixed value.
		assertHas(output("Gap.sqi"), "  select @arg2 = '-a'\n\n  RUN_TASK(@arg2 )\n");
	}

	@Test
	public void aGdfAppendsToTheSqiOrElseToTheSqlFile() throws Exception {
		// The files are read in list order, so the component's .sqi exists when the application is
		// read.
		assertEquals("", parse("examples/dbserver.cdf,examples/payroll.gdf", ""));
		// The member whose component was read in this run is appended to that component's .sqi.
		assertTrue(output("AcmeDbServer1_2.sqi").endsWith("END_MENUS\n\n"
			+ "insert into GEM_AppMembers values ('Payroll', '2.0.1', 'Acme', 'DbServer', '1.2', '1.2.')\n"));
		// The member whose component was not read goes to the shared sql file, with its header
		// written first.
		assertEquals("-- Lines of business and their instance filters\n"
			+ "insert into GEM_AppMembers values ('Payroll', '2.0.1', 'Other', 'WebSrv', '4b', '4.b.')\n",
			output("gem_lob0.sql"));
	}

	@Test
	public void aBsdfGivesItsLineOfBusiness() throws Exception {
		File plain = ProgramRun.write(out.newFile("plain.bsdf"), "Start BusSyst\n  Manufacturer = \"Acme\"\n"
			+ "  Name = \"Hr\"\n  Version = \"1\"\n  Start ComposedOf\n    Name = \"X\"\n  End ComposedOf\nEnd BusSyst\n");
		// Both business systems write to one gem_lob0.sql, and its header appears once.
		assertEquals("", parse("examples/payroll.bsdf," + plain, ""));
		// The line of business is named by manufacturer, name and version joined with spaces, and
		// a business system gets flag 1 and 'LOBC'; in this expected output the plain file's
		// member X gives no GEM_LOB_BCDF row.
		assertEquals("-- Lines of business and their instance filters\n"
			+ "insert into GEM_LOBLookup values (0, 'Acme Payroll 1.0', 'Acme Payroll 1.0', 1, 'LOBC')\n"
			+ "insert into GEM_LOB_BCDF values ('AcmeDbServer1.2', 'Acme Payroll 1.0')\n"
			+ "insert into GEM_LOBLookup values (0, 'Acme Hr 1', 'Acme Hr 1', 1, 'LOBC')\n",
			output("gem_lob0.sql"));
	}

	@Test
	public void aBssdfGivesItsSubsystemRows() throws Exception {
		assertEquals("", parse("examples/payroll.bssdf", ""));
		// A subsystem's name adds its own name to the parent's, and its row carries flag 0 and the
		// parent's name where a business system has 'LOBC'.
		assertEquals("-- Lines of business and their instance filters\n"
			+ "insert into GEM_LOBLookup values (0, 'Acme Payroll 1.0 Batch', 'Acme Payroll 1.0 Batch', 0, 'Acme Payroll 1.0')\n"
			+ "insert into GEM_LOB_BCDF values ('AcmeDbServer1.2', 'Acme Payroll 1.0 Batch')\n",
			output("gem_lob0.sql"));
	}

	@Test
	public void aBmdfGivesAFilterPerConditionOrTheDefault() throws Exception {
		// The second map carries a condition and a test variable of its own.
		File noPercent = ProgramRun.write(out.newFile("host.bmdf"), "Start BusSystMap\n"
			+ "  ParentName = \"Hr\"\n  SoftwareComponentName = \"Web\"\n"
			+ "  Start MgmtToolExtension\n    VariableName = \"InstanceMembershipCondition\"\n"
			+ "    Value = (\"1\",\"Host\",\"like\",\"hr%\")\n  End MgmtToolExtension\n"
			+ "  Start MgmtToolExtension\n    VariableName = \"InstanceMembershipTest\"\n    Value = \"Y\"\n"
			+ "  End MgmtToolExtension\nEnd BusSystMap\n");
		assertEquals("", parse("examples/payroll.bmdf," + noPercent, ""));
		String sql = output("gem_lob0.sql");
		// The comment names the software component with spaces and the parent as one joined
		// string.
		assertHas(sql, "-- instances of Acme DbServer 1.2 that belong to AcmePayroll1.0\n");
		// The condition's attribute name is wrapped in percent signs for the match against
		// GEM_InstAttributes.
		assertHas(sql, "begin\n  -- condition Y: %Host% like 'pay%'\n"
			+ "  insert into GEM_InstFiltering (cid, LOBKey) select @cid, b.LOBName+'AcmeDbServer1.2'\n"
			+ "    from GEM_LOB_BCDF b, GEM_InstAttributes a where b.BCDFTriplet='AcmePayroll1.0'\n"
			+ "      and a.cid=@cid and a.AttrName='%Host%' and a.AttrValue like 'pay%'\n\n"
			+ "  fetch inst into @cid\n");
		// The second map sets only the two names, so its empty manufacturer and version leave
		// double spaces around Web.
		assertHas(sql, "-- instances of  Web  that belong to Hr\n");
		// This map gets the default filter: a commented-out insert, then a join on the parent
		// alone.
		assertHas(sql, "begin\n  --insert into GEM_InstFiltering (cid, LOBKey) values (@cid, @lob+'Web')\n"
			+ "  insert into GEM_InstFiltering (cid, LOBKey) select @cid, b.LOBName+'Web'\n"
			+ "    from GEM_LOB_BCDF b where b.BCDFTriplet='Hr'\n");
		// The second map's own condition is never written out.
		assertFalse(sql.indexOf("hr%") != -1);
	}

	@Test
	public void theErrorsThatParserChecks() throws Exception {
		// These argument errors are printed and the run still exits with status 0.
		assertEquals("Must atleast specify one xdf file (in format xdf=test.cdf,test2.gdf)\n",
			ProgramRun.run("com.syrerio.parser.Parser", new String[0]));
		assertEquals("The templates directory specified (none) does not exist\n",
			ProgramRun.run("com.syrerio.parser.Parser", new String[] { "xdf=a.cdf", "templates_dir=none" }));
		assertEquals("The output directory specified (none) does not exist\n",
			ProgramRun.run("com.syrerio.parser.Parser", new String[] { "xdf=a.cdf", "output_dir=none" }));
		// A missing xdf file is reported and skipped without a nonzero status.
		assertEquals("The xdf file (none.cdf) does not exist, so did not process it\n", parse("none.cdf", ""));
		// a file that can't be read names its line, and no sql file is left behind
		File bad = ProgramRun.write(out.newFile("bad.cdf"), "Start Component\n  Start Icon\n  End Arg\n");
		// The reader's exception is printed with its class name, and the test expects no
		// NullPointerException after it and no gem_lob0.sql.
		String printed = parse(bad.getPath(), "");
		assertHas(printed, "java.lang.IllegalArgumentException: ADF line 3: End Arg does not close the open block\n");
		assertFalse(printed, printed.indexOf("NullPointerException") != -1);
		assertFalse(new File(out.getRoot(), "gem_lob0.sql").exists());
		// a missing template ends the run with its error, and no task is silently left out
		File templates = out.newFolder("templates");
		// Every template is copied but taskargs.template, so reading that one fails.
		String[] names = { "sc", "tasks", "tll", "tlib_lob" };
		for (int i = 0; i < names.length; i++)
			ProgramRun.write(new File(templates, names[i] + ".template"), ProgramRun.read(new File("templates", names[i] + ".template")));
		printed = ProgramRun.run("com.syrerio.parser.Parser", new String[] { "xdf=examples/dbserver.cdf",
			"output_dir=" + out.getRoot(), "templates_dir=" + templates });
		assertHas(printed, "taskargs.template (No such file or directory)");
		// The missing template ends the child with status 1.
		assertTrue(printed, printed.endsWith("exit 1\n"));
	}

	@Test
	public void aTllEnumeratesTheMatchingTaskArguments() throws Exception {
		String expected = "BEGIN_ENUM(Restartarg1, 'Restart mode')\n"
			+ "  ENUM_VALUE(fast, 1, 'fast', 'fast')\n"
			+ "  ENUM_VALUE(safe, 2, 'safe', 'safe')\n"
			+ "END_ENUM\n\n"
			+ "BEGIN_METHOD(Restart, 'Restart the server')\n"
			+ "  METHOD_TASK('APM_Acme_DbServer_1.2', 'Restart')\n"
			+ "  METHOD_PARAM(arg1, 'Restart mode')\n"
			+ "  METHOD_PARAM_ENUM(Restartarg1)\n";
		// The tll gives the values of Restart's first argument, numbered from 1 in an enumeration
		// named after the task and the argument.
		assertEquals("", parse("examples/dbserver.cdf", "examples/acme.tll"));
		assertHas(output("AcmeDbServer1_2.sqi"), expected);
		assertHas(output("AcmeDbServer1_2.sqi"), "  if @arg1 = 2\n  begin\n    select @arg1 = 'safe'\n");

		// a space`path`product`file token names the component in place of the library's name
		String tll = ProgramRun.read(new File("examples/acme.tll")).replaceFirst("APM_Acme_DbServer_1.2", "Tools");
		File other = ProgramRun.write(out.newFile("other.tll"), tll);
		// The token is manufacturer, name, version and path, joined by backquotes.
		assertEquals("", parse("examples/dbserver.cdf", "Acme`DbServer`1.2`" + other));
		assertHas(output("AcmeDbServer1_2.sqi"), expected);
	}

	@Test
	public void anMvsCdfTakesItsTaskArgumentsFromTheDdf() throws Exception {
		// The DDF is read from the same folder as the cdf.
		assertEquals("", parse("examples/mvs/paybatch.cdf", ""));
		String sqi = output("AcmePayBatch3_1.sqi");
		assertHas(sqi, "-- Acme PayBatch 3.1: PayBatch\n");
		// An mvs component is given its own component type line.
		assertHas(sqi, "  COMPONENT_TYPE(GMMF, 'os/390', 'mvs')\n");
		// The monitor argument's CommandString "DRAIN=%MONITOR%,$NOW" is split around %MONITOR%
		// into 'DRAIN=' and ',NOW', the dollar sign dropped, and the monitor chosen from the
		// enumeration goes between them.
		assertHas(sqi, "  METHOD_TASK('APM_Acme_PayBatch_3.1', '')\n"
			+ "  METHOD_PARAM(arg1, 'Job name')\n"
			+ "  METHOD_PARAM(arg2, 'Priority')\n"
			+ "  METHOD_PARAM_FLAG(optional)\n"
			+ "  METHOD_PARAM(arg3self, 'Enumerating MONITOR symbolic in DDF')\n"
			+ "  METHOD_PARAM_ENUM(GEMSyncMonitors)\n"
			+ "  BEGIN_METHOD_BODY\n"
			+ "  declare @arg3bef varchar(255)\n"
			+ "  declare @arg3aft varchar(255)\n"
			+ "  GET_PARAM(@arg1)\n"
			+ "  GET_PARAM(@arg2, '5')\n"
			+ "  GET_PARAM(@arg3self)\n"
			+ "  select @arg3bef = 'DRAIN='\n"
			+ "  select @arg3aft = ',NOW'\n\n"
			+ "  if @arg3self = 1\n  begin\n    select @arg3self = 'JobQueue, A'\n    goto arg3selfOUT\n  end\n"
			+ "arg3selfOUT:\n"
			+ "  RUN_TASK('JOB=' + @arg1 + '|' + 'PRTY=' + @arg2 + '|' + @arg3bef +  @arg3self +  @arg3aft)\n");

		// an optional argument without a default takes none from the one before it
		File mvs = out.newFolder("mvs");
		File cdf = ProgramRun.write(new File(mvs, "paybatch.cdf"), ProgramRun.read(new File("examples/mvs/paybatch.cdf")));
		// Both arguments are optional, and only the first has DefaultData.
		ProgramRun.write(new File(mvs, "runopts.ddf"), " DialogType EntryField NLS_message \"P\" DefaultData \"5\" Required no\n"
			+ " DialogType EntryField NLS_message \"C\" CommandString \"CLASS=\" Required no\n");
		assertEquals("", parse(cdf.getPath(), ""));
		// The second argument gets an empty default rather than the first one's '5'.
		assertHas(output("AcmePayBatch3_1.sqi"), "  GET_PARAM(@arg1, '5')\n  GET_PARAM(@arg2, '')\n");
		// a malformed DDF is reported with its error
		ProgramRun.write(new File(mvs, "runopts.ddf"), " DialogType EntryField NLS_message \"open\n");
		// The DDF parser's IOException reaches the output as the cause of the printed error.
		assertHas(parse(cdf.getPath(), ""), "Caused by: java.io.IOException: Missing end quote in one of the Arguments.\n");
	}
}
