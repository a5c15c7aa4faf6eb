/*
 * Wraps one AMPOpTask and turns it into SQI text. getArgs orders the task's AMPArg items into
 * TaskArgWrapper objects. writeAsSqi fills the caller's Hashtable with task and argument values,
 * then substitutes them into two sections of tasks.template. The template directory and both
 * template sections are static, so every instance shares them. The file is read on the first
 * writeAsSqi call and cached, so set the template directory before that call.
 */
package com.syrerio.parser;

import com.syrerio.amse.amp.AMPArg;
import com.syrerio.amse.amp.AMPOpTask;
import com.syrerio.amse.amp.AMPProgram;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TaskWrapper {

	private AMPOpTask ampTask;

	/**
	 * Filled from tasks.template and kept for later calls: templateStr holds the section ending at
	 * the last ##GEMSeparator## line, templateStr2 the text after it.
	 */
	private static String templateStr = null;
	private static String templateStr2 = null;
	/**
	 * Setting this through any instance changes it for all; getArgs also copies it into arguments
	 * that have no template directory of their own.
	 */
	private static String templ_dir = null;

	public TaskWrapper() {
	}

	public TaskWrapper(AMPOpTask task) {
		ampTask = task;
	}

	public TaskArgWrapper[] getArgs() {
		Vector argss = new Vector();
		Enumeration e = null;
		TaskArgWrapper[] tArgs = null;
		int j = 0;
		e = ampTask.getListItems(new AMPArg());
		while (e.hasMoreElements())
			argss.addElement(e.nextElement());
		tArgs = new TaskArgWrapper[argss.size()];
		for (int i = 0; i < argss.size(); i++) {
			AMPArg arg = (AMPArg) argss.elementAt(i);
			// Positions are 1-based, so arguments at positions 2, 1, 3 come out ordered 1, 2, 3. A
			// position above the argument count is dropped and a repeated one overwrites, leaving
			// a null slot that writeAsSqi skips.
			j = Integer.parseInt(arg.getArgumentPosition());
			if (j <= argss.size()) {
				tArgs[j - 1] = new TaskArgWrapper(arg);
				if (tArgs[j - 1].getTemplateDir() == null
						&& templ_dir != null && templ_dir.trim().length() > 0)
					tArgs[j - 1].setTemplateDir(templ_dir);
			}
		}
		return tArgs;
	}

	public String getDescription() {
		return ampTask.getDescription();
	}

	public String getName() {
		return ampTask.getName();
	}

	public String getPrivilege() {
		return ampTask.getPrivilege();
	}

	/**
	 * Uses only the first AMPProgram item; with none the result is an empty string.
	 */
	public String getProgramName() {
		String pname = "";
		Enumeration e = ampTask.getListItems(new AMPProgram());
		if (e.hasMoreElements()) {
			pname = ((AMPProgram) e.nextElement()).getProgramName();
		}
		return pname;
	}

	public String getTemplateDir() {
		return templ_dir;
	}

	public void setTemplateDir(String dir) {
		templ_dir = dir;
	}

	/**
	 * Returns null early for Set_Thresholds, for a GEMLLA task whose program is not browser, or
	 * when an argument yields no SQI and no DDF file and template are set. sH must hold OS_type;
	 * sH2 maps task names to an alternate library name.
	 */
	public String[] writeAsSqi(Hashtable sH, Hashtable sH2) throws IOException {
		int i = 0, j = 0;
		String[] taskSqiArray = null;
		StringBuffer tmpSqi[] = null;
		StringBuffer sBuf = new StringBuffer();
		StringTokenizer sT = null;
		boolean ddf = false;
		if (getName().equals("Set_Thresholds") || getName().equals("Set Thresholds"))
			return null;
		sH.put("mname", BaseDF.format(BaseDF.formatToSize(getName(), 18), '_'));
		sH.put("mdesc", BaseDF.format(getDescription(), ' '));
		sH.put("mlabel", getName());
		sH.put("optaskname", getName());
		// The backquote is the delimiter later used to split both substituted templates.
		sH.put("GEMTasks", "`");
		sH.put("GEMTasks2", "`");
		sH.put("UnEnumList", "");
		sH.put("EnumList", "");
		if (((String) sH.get("OS_type")).equals("mvs"))
			sH.put("optaskname", getProgramName());
		// GEMLLA lists task names each followed by '#'; a matching browser task is appended to
		// GEMLLA_browser the same way, e.g. "A#" then "A#B#".
		if (sH.get("GEMLLA") != null
				&& ((String) sH.get("GEMLLA")).indexOf(getName() + "#") != -1) {
			if (!getProgramName().equals("browser"))
				return null;
			if (sH.containsKey("GEMLLA_browser")) {
				StringBuffer sbuf = new StringBuffer((String) sH
						.get("GEMLLA_browser"));
				sbuf.append(getName() + "#");
				sH.put("GEMLLA_browser", sbuf.toString());
			} else {
				sH.put("GEMLLA_browser", getName() + "#");
			}
		}
		int sw = 0;
		// sw records whether an alternate library was found; it decides which template token
		// becomes TaskLibrary.
		if(sH2.containsKey(getName())) {
			sH.put("altTasklibname", sH2.get(getName()));
			sw = 1;
		} else {
			sH.remove("altTasklibname");
		}
		TaskArgWrapper[] tArgs = getArgs();
		// Each argument returns one string per column. The first argument fixes the column count,
		// and later ones are appended column by column. A slot that getArgs left null is skipped.
		for (i = 0; i < tArgs.length; i++) {
			if (tArgs[i] == null)
				continue;
			String[] sL = tArgs[i].writeAsSqi(sH);
			if (sL != null) {
				if (tmpSqi == null) {
					tmpSqi = new StringBuffer[sL.length];
					for (j = 0; j < tmpSqi.length; j++) {
						tmpSqi[j] = new StringBuffer();
					}
				}
				for (j = 0; j < sL.length; j++) {
					tmpSqi[j].append(sL[j]);
				}
			} else {
				ddf = true;
				break;
			}
		}
		// an argument without SQI output: build the arguments from the DDF file instead
		if (ddf == true) {
			// The DDF output replaces any columns collected from earlier arguments.
			if (sH.containsKey("DDF_file") && sH.containsKey("DDF_templ")) {
				StringBuffer ddfPath = new StringBuffer();
				if (sH.containsKey("CDF_directory"))
					ddfPath.append((String) sH.get("CDF_directory") + "/");
				ddfPath.append((String) sH.get("DDF_file"));
				sH.put("optaskname", "");
				tmpSqi = TaskArgWrapper.writeDDFAsSqi(ddfPath.toString(), sH);
			} else
				return null;
		}
		if (tmpSqi != null) {
			// Column 3 is flattened to one line, and a trailing 7-character "+ '|' +" joiner is
			// cut, so "x + '|' +" becomes "x ".
			if (tmpSqi.length > 3) {
				String st = tmpSqi[3].toString().replace('\n', ' ').trim();
				if (st.endsWith("+ '|' +"))
					tmpSqi[3] = new StringBuffer(st.substring(0,
							st.length() - 7));
				else
					tmpSqi[3] = new StringBuffer(st);
			}
			for (i = 0; i < tmpSqi.length; i++) {
				sH.put("TaskArgs" + i, tmpSqi[i].toString());
			}
		} else {
			// With no argument columns, TaskArgs3 is set to two single quotes.
			sH.remove("TaskArgs0");
			sH.remove("TaskArgs2");
			sH.put("TaskArgs3", "''");
		}
		if (templateStr == null || templateStr2 == null) {
			String ln = null;
			BufferedReader bR = null;
			if (templ_dir != null && templ_dir.trim().length() > 0)
				bR = new BufferedReader(new FileReader(templ_dir
						+ "/tasks.template"));
			else
				bR = new BufferedReader(new FileReader("tasks.template"));
			// Each separator line makes the text since the previous separator the new templateStr.
			while ((ln = bR.readLine()) != null) {
				if (!ln.equals("##GEMSeparator##"))
					sBuf.append(ln + "\n");
				else {
					templateStr = sBuf.toString();
					sBuf = new StringBuffer();
				}
			}
			templateStr2 = sBuf.toString();
			bR.close();
		}
		// The second section only picks TaskLibrary: with sw set the first backquote token is
		// used, otherwise the second, so "libA`libB" yields libA or libB.
		String tSqi = EnhancedStringBuffer.substitute(templateStr2, sH);
		sT = new StringTokenizer(tSqi, (String) sH.get("GEMTasks"));
		while (sT.hasMoreTokens()) {
			if(sw == 1)
				sH.put("TaskLibrary", sT.nextToken());
			else {
				sT.nextToken();
				if(sT.hasMoreTokens())
					sH.put("TaskLibrary", sT.nextToken());
			}
			break;
		}
		// The first section, now with TaskLibrary set, is split on the backquote into the returned
		// pieces.
		tSqi = EnhancedStringBuffer.substitute(templateStr, sH);
		sT = new StringTokenizer(tSqi, (String) sH.get("GEMTasks"));
		taskSqiArray = new String[sT.countTokens()];
		for (i = 0; i < taskSqiArray.length; i++) {
			taskSqiArray[i] = "";
			if (sT.hasMoreTokens())
				taskSqiArray[i] = sT.nextToken();
		}
		return taskSqiArray;
	}
}
