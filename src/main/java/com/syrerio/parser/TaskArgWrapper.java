/*
 * Wraps one task argument and turns it into SQI text columns using a template file split into
 * sections at "##GEMSeparator##" lines. The template sections and the template directory are
 * static fields shared by every instance. The file is read only once, on the first writeAsSqi call
 * that reaches the template stage, so setTemplateDir only has an effect before that read.
 * writeAsSqi fills the caller's table with per-argument keys and either returns columns or returns
 * null after recording LLA menu text or a DDF file reference. writeDDFAsSqi then uses the
 * "DDF_templ" entry left in that table to build columns for each argument in the DDF file. Keys
 * such as UnEnumList, EnumList and GEMLLA_menus build up in the table across calls.
 */
package com.syrerio.parser;

import com.syrerio.amse.amp.AMPArg;
import com.syrerio.ddf.DDFArgument;
import com.syrerio.ddf.DDFParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TaskArgWrapper {
	private AMPArg ampTaskArg;
	/**
	 * Section just before the last separator line; with lines "A", separator, "B" it holds "A\n".
	 * It stays null if the file has no separator.
	 */
	private static String templateStr = null;
	/**
	 * Text after the last separator line; in the example above it holds "B\n".
	 */
	private static String GEMLLAStr = null;
	/**
	 * Static, so setting it on one instance changes it for all instances.
	 */
	private static String templ_dir = null;

	public TaskArgWrapper() {
	}

	/**
	 * Every getter except getTemplateDir reads the wrapped argument, so instances that call them
	 * must be built with this constructor.
	 */
	public TaskArgWrapper(AMPArg _taskArg) {
		ampTaskArg = _taskArg;
	}

	public String getAmsSymbolicName() {
		return (ampTaskArg.getAmsSymbolicName());
	}

	// return all the ArgumentPosition..
	public String getArgPosition() {
		return (ampTaskArg.getArgumentPosition());
	}

	public String getLabel() {
		return (ampTaskArg.getLabel());
	}

	public String getTemplateDir() {
		return templ_dir;
	}

	public String getToolName() {
		return (ampTaskArg.getToolName());
	}

	public String getToolSpecificSymbolicName() {
		return (ampTaskArg.getToolSpecificSymbolicName());
	}

	// Method to remove the double quotes around String
	private static String rmQuotes(String value) {
		if (value == null)
			return null;
		if (value.equals("\"\""))
			return "";

		if (value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}

		return value;
	}

	/**
	 * Ignored once the template sections are cached, because the file is read again only while a
	 * section is still null.
	 */
	public void setTemplateDir(String dir) {
		templ_dir = dir;
	}

		// Extra stuff for the GEM SQI Generator
	public String[] writeAsSqi(Hashtable table) throws IOException {
		String stringData[] = null;
		StringBuffer fData = new StringBuffer();

                // Has it not got a direction ( ie Nove Change PS )
		if (this.getToolSpecificSymbolicName().indexOf("%REL_DIRECTION%") == -1 &&
		    this.getToolSpecificSymbolicName().indexOf("%REL_CLASS%") == -1) {

			// A position of "3" gives "arg3". This value feeds ~mparm~ in eTaskArgName and names
			// the SQL variable in the enumeration blocks below.
			table.put("mparm", "arg" + this.getArgPosition()); // label="arg"+ArgPosition
			table.put("mparmdesc", BaseDF.format(this.getLabel(), ' '));
			// replace single quote appearing inside toolSpecificSymbolicName
			// with double single quote for SQL string equalization to avoid
			// translation error from the GEM Converter
			table.put("ToolSpecificSymName", BaseDF.replace(this.getToolSpecificSymbolicName(), '\'', "''"));
			// The backquote is the delimiter used to split the filled template into columns
			// further down.
			table.put("GEMTaskArgs", "`");

			if (this.getToolSpecificSymbolicName().indexOf("%MONITOR%") != -1) {
				table.put("eTaskArgName", "GEMSyncMonitors");
			} else {
				// Joins the table's mname value with the mparm set above.
				table.put("eTaskArgName", EnhancedStringBuffer.substitute("~mname~~mparm~", table));
			}

			// Lazy load: the file is read only while either cached section is missing. After that,
			// every instance reuses the cached sections.
			if (TaskArgWrapper.templateStr == null || TaskArgWrapper.GEMLLAStr == null) {
				// Open up our template file...
				BufferedReader fi = null;

				if (TaskArgWrapper.templ_dir != null && TaskArgWrapper.templ_dir.trim().length() > 0)
				{
					fi = new BufferedReader(new FileReader(TaskArgWrapper.templ_dir + "/taskargs.template"));
				} else {
					// no template dir
					fi = new BufferedReader(new FileReader("taskargs.template"));
				}

				// Read Them in...
				String s = null;

				// Each separator line closes the current section into templateStr and starts a new
				// one. Other lines are kept with a newline appended.
				while ( (s = fi.readLine()) != null) {
					if (s.equals("##GEMSeparator##")) {
						TaskArgWrapper.templateStr = fData.toString();
						fData = new StringBuffer();
					} else {
						fData.append(s + "\n");
					}
				}

				fi.close();
				// Whatever follows the last separator becomes the LLA template.
				TaskArgWrapper.GEMLLAStr = fData.toString();
			}
			// Support for LLA mon definitions!!
			String browser_monitors = (String) table.get("GEMLLA_browser");

			// LLA branch: applies when the mlabel value followed by "#" appears in the
			// GEMLLA_browser list. It adds menu text to the table and returns null instead of
			// columns.
			if ( (browser_monitors != null && browser_monitors.indexOf((String) table.get("mlabel") + "#") != -1)) {
				String url = null;

				if (this.getToolSpecificSymbolicName().indexOf("://") == -1) {
					url = "http://" + this.getToolSpecificSymbolicName();
				} else {
					url = this.getToolSpecificSymbolicName();
				}

				int start_hbhostname = -1;

				if ( (start_hbhostname = url.indexOf("%HB_HOSTNAME%")) != -1) {
					StringBuffer tempUrl = new StringBuffer(url.substring(0, start_hbhostname));
					tempUrl.append("%TCPHost%");
					tempUrl.append(url.substring(start_hbhostname + "%HB_HOSTNAME%".length()));
					url = tempUrl.toString();
					tempUrl = null;
				}

				table.put("lla_url", url);

				// Appends, so each LLA argument adds its own menu block to the text left by
				// earlier arguments.
				if (table.containsKey("GEMLLA_menus")) {
					StringBuffer tmpStr = new StringBuffer( (String) table.get("GEMLLA_menus"));
					tmpStr.append(EnhancedStringBuffer.substitute(TaskArgWrapper.GEMLLAStr, table));
					table.put("GEMLLA_menus", tmpStr.toString());
					tmpStr = null;
				} else {
					table.put("GEMLLA_menus", EnhancedStringBuffer.substitute(TaskArgWrapper.GEMLLAStr, table));
				}

				url = null;
				return null;
			} else {
				// Fill out the template file...
				String resultStr = EnhancedStringBuffer.substitute(TaskArgWrapper.templateStr, table);
				// Split up the args into SQI arguments...
				StringTokenizer st = new StringTokenizer(resultStr, (String) table.get("GEMTaskArgs"));
				// StringTokenizer skips empty tokens, so indexes count only non-empty fields
				// between backquotes.
				Vector vArgList = new Vector();
				// Output in the same order as we are expected to...
				while (st.hasMoreTokens()) {
					vArgList.addElement(st.nextElement());
				}

				// check if it is a ddf file on MVS
				table.remove("DDF_file");
				// Both DDF keys are cleared on each call, so a DDF reference from an earlier
				// argument is not reused for this one.
				table.remove("DDF_templ");

				// OS_type must be in the table. Otherwise the exception goes to the caller.
				if (! ( ( (String) table.get("OS_type")).equals("mvs"))) {
					;// should be UNIX/NT...
				} else {
					String strTmp = this.getToolSpecificSymbolicName().trim();

					// On MVS, a symbol such as "&.$ mon.ddf -x" names a DDF file. After the prefix
					// is dropped, the first space-separated token, "mon.ddf", is used.
					if (strTmp.startsWith("&.$")) {
						strTmp = strTmp.substring(3);

						StringTokenizer stk = new StringTokenizer(strTmp, " ");

						if (stk.hasMoreTokens()) {
							strTmp = stk.nextToken().trim();

							if (strTmp.length() > 0) {
								// This file name yields null with no columns and no DDF keys.
								if (strTmp.equalsIgnoreCase("setth.ddf")) {
									return null;
								}
								StringBuffer ddf_filepath = new StringBuffer();

								if (table.containsKey("CDF_directory")) {
									ddf_filepath.append((String) table.get("CDF_directory") + "/");
								}

								ddf_filepath.append(strTmp);

								File f = new File(ddf_filepath.toString());

								// If the file exists, its name and the raw template are stored for
								// writeDDFAsSqi, and the call returns null. A missing file falls
								// through to normal column output.
								if (f.exists()) {
									table.put("DDF_file", strTmp);
									table.put("DDF_templ", TaskArgWrapper.templateStr);
									return null;
								}
							}
						}
					}
				}

				// If there are more than 5 elements, then we need to write out
				// this section. If not, just ignore the parameter...
				if (vArgList.size() > 5) {
					// The columns are pre-filled with "" so that slots this branch does not set
					// are empty strings, not null.
					stringData = new String[vArgList.size()];

					for (int i = 0; i < stringData.length; i++) {
						stringData[i] = "";
					}

					// For a non-blank symbol without %MONITOR%, only columns 4 and 5 are filled.
					// Otherwise columns 0 and 2 are filled, and enumeration may follow.
					if (! ( (this.getToolSpecificSymbolicName().trim().length() == 0) ||

					        (this.getToolSpecificSymbolicName().indexOf("%MONITOR%") != -1))) {
						stringData[4] = (String) vArgList.elementAt(4);
						stringData[5] = (String) vArgList.elementAt(5);

					} else {
						stringData[0] = (String) vArgList.elementAt(0);
						stringData[2] = (String) vArgList.elementAt(2);

						// The altTasklibname entry, when present, replaces the whole generated
						// name.
						String tllVarName = EnhancedStringBuffer.substitute(
						                        "TLL_~SCman~_~SCname~_~SCver~~mname~~mparm~", table);

						if(table.containsKey("altTasklibname"))
							tllVarName = "TLL_" + table.get("altTasklibname");

						// Enumeration runs for monitor symbols, or when the table already holds an
						// entry under the TLL variable name.
						if (this.getToolSpecificSymbolicName().indexOf("%MONITOR%") != -1 ||
						    table.containsKey(tllVarName)) {
							int monIdx = -1;
							String temp = null;
							String enumListName = "";

							// The offset 9 is the length of "%MONITOR%". For "cmd %MONITOR% x",
							// temp becomes "cmd ~mon_symbolic~ x" with single quotes doubled.
							if ( (monIdx = this.getToolSpecificSymbolicName().indexOf("%MONITOR%")) !=
							    -1) {
								enumListName = "EnumMonList";
								temp = BaseDF.replace(this.getToolSpecificSymbolicName().substring(0, monIdx) + "~mon_symbolic~"
									+ this.getToolSpecificSymbolicName().substring(monIdx + 9), '\'', "''");
							} else {
								// For the TLL case, the choices are read from
								// "<tllVarName>_enumlist", and the TLL value is appended to
								// EnumList on a new line.
								enumListName = tllVarName + "_enumlist";

								if (table.containsKey("EnumList")) {
									table.put("EnumList", table.get("EnumList") + "\n" + table.get(tllVarName));
								} else {
									table.put("EnumList", table.get(tllVarName));
								}
							}

							// Enumerate the Choices!!
							if (table.containsKey(enumListName)) {
								StringBuffer mySB = new StringBuffer();

								String parmName = (String) table.get("mparm");

								StringTokenizer enumST = new StringTokenizer( (String) table.get(enumListName), "#");
								int val = 0;
								Hashtable subVal = new Hashtable();

								while (enumST.hasMoreTokens()) {
									String finalStr = BaseDF.replace(enumST.nextToken(), '\'', "''");

									// In the monitor case, each choice is placed into the symbol
									// pattern built above before it is selected.
									if (temp != null) {
										subVal.put("mon_symbolic", finalStr);
										finalStr = EnhancedStringBuffer.substitute(temp, subVal);
									}

									mySB.append("  if @" + parmName + " = " + (val + 1) + "\n"
										+ "  begin\n"
										+ "    select @" + parmName + " = '" + finalStr + "'\n"
										+ "    goto " + parmName + "OUT\n"
										+ "  end\n");

									val++;
								}

								mySB.append(parmName + "OUT:");

								// UnEnumList builds up across arguments, with the blocks separated
								// by newlines.
								if (table.containsKey("UnEnumList")) {
									table.put("UnEnumList", table.get("UnEnumList") + "\n" + mySB.toString());
								} else {
									table.put("UnEnumList", mySB.toString());
								}
							}
							// Change the taskspecsymName...
							stringData[0] = (String) vArgList.elementAt(0) + (String) vArgList.elementAt(1);
						}
					}


					// Column 3 is set in both branches. With five or fewer fields, none of this
					// runs, and null is returned.
					stringData[3] = (String) vArgList.elementAt(3);

				}
			}
		}

		// Null is also returned when the symbol contains %REL_DIRECTION% or %REL_CLASS%.
		return stringData;
	}

	// write SQI from DDF file
	public static StringBuffer[] writeDDFAsSqi(String ddf_filepath, Hashtable table) throws IOException {
		// read DDF file

		// parse DDF file

		// write SQI code

		String template = (String) table.get("DDF_templ");

		// Builds columns from the arguments of a DDF file, using the template that writeAsSqi
		// stored under DDF_templ. It returns null when the file or that template is missing.
		File f = new File(ddf_filepath);
		if (!f.exists() || template == null) {
			return null;
		}

		StringBuffer[] stringData = null;

		int index = -1;
		int i = 0;
		int j = 0;
		String tkn = null;
		Vector vt = new Vector();
		Hashtable rt = new Hashtable();

		boolean is_modified = false;

		// Splits the template at each "~GEMTaskArgs~" marker, which is 13 characters long, and
		// drops any text before the first marker. "x~GEMTaskArgs~A~GEMTaskArgs~B" yields
		// ["A","B"]. Cutting at j leaves the next marker at index 0.
		while ((index = template.indexOf("~GEMTaskArgs~")) != -1) {
			i = index;
			j = template.indexOf("~GEMTaskArgs~", i + 13);
			if (j == -1) {
				tkn = template.substring(i + 13);
				vt.addElement(tkn);
				break;
			} else {
				tkn = template.substring(i + 13, j);
				vt.addElement(tkn);
				template = template.substring(j);
			}
		}

		// Template pieces 0 to 8 are indexed below, so at least nine pieces are needed. Otherwise
		// null is returned.
		if (vt.size() > 8) {
			stringData = new StringBuffer[vt.size()];

			for (i = 0; i < stringData.length; i++) {
				stringData[i] = new StringBuffer();
			}

			try {
				DDFParser ddf = new DDFParser(ddf_filepath);
				DDFArgument[] arg_array = ddf.getArguments();

				if (arg_array != null && arg_array.length > 0) {
					for (i = 0; i < arg_array.length; i++) {
						DDFArgument arg = arg_array[i];
						String type = arg.getType();
						String mparmdesc = BaseDF.format(arg.getLabel(), ' ');
						String ddfcmdstr = rmQuotes(arg.getCmdStr());

						// The label is cut to its first 40 characters.
						if (mparmdesc.length() > 40) {
							rt.put("mparmdesc", mparmdesc.substring(0, 40));
						} else {
							rt.put("mparmdesc", mparmdesc);
						}

						rt.put("mparm", "arg" + arg.getIndex());

						rt.put("ddfseparator", "|");

						if (type.equals("Dialog") && ddfcmdstr != null) {
							String temp = null;

							StringBuffer[] mySB = new StringBuffer[stringData.length];

							// Single quotes are doubled and every "$" is removed before the
							// command string is used.
							ddfcmdstr = BaseDF.replace(BaseDF.replace(ddfcmdstr, '\'', "''"), '$', "");

							for (j = 0; j < stringData.length; j++) {
								mySB[j] = new StringBuffer();
							}

							int start_mint_index = -1;

							// A %MONITOR% in a Dialog command expands into three parameter groups:
							// the text before it ("bef" suffix), an enumerated monitor value
							// ("self"), and the text after it ("aft"). Each group is filled from
							// its own table.
							if ( (start_mint_index = ddfcmdstr.indexOf("%MONITOR%")) != -1) {
								String parmName = (String) rt.get("mparm");
								temp = ddfcmdstr.substring(0, start_mint_index);
								String temp2 = ddfcmdstr.substring(start_mint_index + 9);

								Hashtable subst_hash = new Hashtable();
								subst_hash.put("mparm", parmName + "bef");
								subst_hash.put("mparmdesc", "String before MONITOR symbolic in DDF");
								subst_hash.put("ToolSpecificSymName", temp);

								// The "before" group uses pieces 7, 4 and 5 for columns 3, 4 and
								// 5.
								mySB[3].append((String) vt.elementAt(7));
								mySB[4].append((String) vt.elementAt(4));
								mySB[5].append((String) vt.elementAt(5));

								for (j = 0; j < mySB.length; j++) {
									mySB[j] = new StringBuffer(EnhancedStringBuffer.substitute(
										mySB[j].toString(),subst_hash));
								}

                                Hashtable subst_hash_self = new Hashtable();
								subst_hash_self.put("eTaskArgName", "GEMSyncMonitors");

								subst_hash_self.put("mparm", parmName + "self");
								subst_hash_self.put("mparmdesc", "Enumerating MONITOR symbolic in DDF");

								// The "self" group joins pieces 0 and 1 into column 0, adds piece
								// 2 to column 2, and adds piece 7 to column 3.
								mySB[0].append((String) vt.elementAt(0));
								mySB[0].append((String) vt.elementAt(1));
								mySB[2].append((String) vt.elementAt(2));
								mySB[3].append((String) vt.elementAt(7));

								for (j = 0; j < mySB.length; j++) {
									mySB[j] = new StringBuffer(EnhancedStringBuffer.substitute(
										mySB[j].toString(), subst_hash_self));
								}

								// Enumerate the Monitors!!
                                if (table.containsKey("EnumMonList")) {
									StringBuffer enumSB = new StringBuffer();

									String enumParmName = (String) subst_hash_self.get("mparm");

									StringTokenizer enumST =
									new StringTokenizer((String) table.get("EnumMonList"), "#");
									int val = 0;


									while (enumST.hasMoreTokens()) {
										String finalStr = BaseDF.replace(enumST.nextToken(), '\'', "''");

										enumSB.append("  if @" + enumParmName + " = " + (val + 1) + "\n"
											+ "  begin\n"
											+ "    select @" + enumParmName + " = '" + finalStr + "'\n"
											+ "    goto " + enumParmName + "OUT\n"
											+ "  end\n");

										val++;
									}

									enumSB.append(enumParmName + "OUT:");

									if (table.containsKey("UnEnumList")) {
										table.put("UnEnumList", table.get("UnEnumList") + "\n" + enumSB.toString());
									} else {
										table.put("UnEnumList", enumSB.toString());
									}
								}

								// The "after" group repeats the column 3, 4 and 5 layout with the
								// text that follows %MONITOR%.
								subst_hash.clear();
								subst_hash = new Hashtable();
								subst_hash.put("mparm", parmName + "aft");
								subst_hash.put("mparmdesc", "String after MONITOR symbolic in DDF");
								subst_hash.put("ToolSpecificSymName", temp2);

								// used for concatenating parameters and value without space
								subst_hash.put("ddfseparator", "|");

								mySB[3].append((String) vt.elementAt(7));
								mySB[4].append((String) vt.elementAt(4));
								mySB[5].append((String) vt.elementAt(5));

								for (j = 0; j < mySB.length; j++) {
									mySB[j] = new StringBuffer(EnhancedStringBuffer.substitute(
										mySB[j].toString(), subst_hash));
								}

								for (j = 0; j < stringData.length; j++) {
									stringData[j].append(mySB[j].toString());
								}

							} else {
								// Without %MONITOR%, one group is written from pieces 4, 5 and 7,
								// and the command string is filled in later from rt.
								rt.put("ToolSpecificSymName", ddfcmdstr);

								stringData[4].append((String) vt.elementAt(4));
								stringData[5].append((String) vt.elementAt(5));
								stringData[3].append((String) vt.elementAt(7));
							}

							is_modified = true;
						} else if (type.equals("EntryField") || type.equals("Threshold")) {
							// These keys are set or removed for every argument, so an earlier
							// argument's value never fills this one.
							if (ddfcmdstr != null) {
								rt.put("ddfcmdstr", BaseDF.replace(BaseDF.replace
								(ddfcmdstr, '\'',"''"),'$', ""));
							} else {
								rt.remove("ddfcmdstr");
							}

							// A required argument uses pieces 0 and 2. An optional one adds the
							// METHOD_PARAM_FLAG line to column 0, uses piece 8 for column 2, and
							// supplies ddfdefault.
							if (arg.isRequired()) {
								stringData[0].append((String) vt.elementAt(0));
                                stringData[2].append((String) vt.elementAt(2));
                            }
                            else {
								String temp = rmQuotes(arg.getDefaultData());

								if (temp != null) {
									rt.put("ddfdefault", temp);
								} else {
									rt.remove("ddfdefault");
								}
                                stringData[0].append((String) vt.elementAt(0) + "  METHOD_PARAM_FLAG(optional)\n");
                                stringData[2].append((String) vt.elementAt(8));
                            }
                            stringData[3].append((String) vt.elementAt(6));

							is_modified = true;
						}

						// rt is shared by all arguments, so ddfdefault and ddfcmdstr are set or
						// removed for each one. The substitution is run over the whole accumulated
						// buffers, whose earlier markers are already gone.
						if (is_modified) {
							for (j = 0; j < stringData.length; j++) {
								stringData[j] = new StringBuffer(EnhancedStringBuffer.substitute(
									stringData[j].toString(), rt));
							}
							is_modified = false;
						}
					}
				}

				// Cleans up column 3. Newlines become spaces, and a trailing "+ '|' +" is removed:
				// 4 + 1 + 2 = 7 characters when the separator is "|". A trailing "+ '' +" is then
				// removed, and so is every remaining "'' +".
				if (stringData != null && stringData.length > 3) {
					String t = stringData[3].toString().replace('\n', ' ').trim();
					String t2 = (String) rt.get("ddfseparator");

					if (t2 != null) {
						if (t.endsWith("+ '" + t2 + "' +")) {
							t = t.substring(0, t.length() - (4 + t2.length() + 2)).trim();
						}
					}

					if (t.endsWith("+ '' +")) {
						t = t.substring(0, t.length() - 6).trim();
					}
					while ( (j = t.indexOf("'' +")) != -1) {
						t = t.substring(0, j) + t.substring(j + 4);
					}
					stringData[3] = new StringBuffer(t);
				}
			} catch (Exception e) {
				// Any failure while parsing or filling the columns reaches the caller as an
				// IOException that carries the cause.
				throw new IOException("Error while parsing a DDF file", e);
			}
		}
		return stringData;
	}
}
