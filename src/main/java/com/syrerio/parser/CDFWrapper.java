/*
 * Turns one AMPComponent into generated script and SQL text by filling a caller-supplied
 * substitution table and expanding blocks of a template file. writeAsSqi reads sc.template once
 * into a static cache and splits it on "##GEMSeparator##" lines. It then appends an icon block to
 * gem_icon.sh and per-monitor message blocks to gem_msgs.sql, merges the output of each
 * operational task, and finally expands block 0. The template directory and the cache are static,
 * shared by all instances. The directory must therefore be set before the first writeAsSqi, since
 * later calls reuse the cached blocks.
 */
package com.syrerio.parser;

import com.syrerio.amse.amp.AMPAsynchMonDef;
import com.syrerio.amse.amp.AMPCompBase;
import com.syrerio.amse.amp.AMPComponent;
import com.syrerio.amse.amp.AMPIcon;
import com.syrerio.amse.amp.AMPMgmtToolExtension;
import com.syrerio.amse.amp.AMPMonDef;
import com.syrerio.amse.amp.AMPOpTask;
import com.syrerio.amse.amp.AMPSynchMonDef;
import com.syrerio.amse.amp.AMPSynchMonInst;
import com.syrerio.amse.amp.AMPTopLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is a wrapper around the AMPComponent class.
 *
 */
public class CDFWrapper extends BaseDF {
	
	/**
	 * Stays null after the no-arg constructor, and every metadata getter and writeAsSqi
	 * dereference it.
	 */
	private AMPComponent ampCDF = null;
	/**
	 * Blocks as used below: 0 main output, 1 icon script, 2 header for a new gem_msgs.sql, 3 one
	 * message per monitor entry.
	 */
	private static Vector templateVector = null;
	private String outdir;
	/**
	 * Static, so setTemplateDir on any instance changes it for all, including task wrappers
	 * created later by getOpTasks.
	 */
	private static String templ_dir = null;
	
	public CDFWrapper() {
		super();
	}
	
	public CDFWrapper(AMPComponent aCDF) {
		this.ampCDF = aCDF;
	}
	
    public AMPCompBase getAmpCompBase() {
        return ampCDF;
    }
	
	public String getComponentFunction() {
		return this.ampCDF.getComponentFunction();
	}
	
	/**
	 * Wraps each AMPOpTask item in a TaskWrapper. The shared template directory is handed only to
	 * wrappers that have none of their own, and only when it is not blank.
	 */
	public TaskWrapper[] getOpTasks() {
	
		Vector v = new Vector();
		Enumeration e = this.ampCDF.getListItems(new AMPOpTask());
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		TaskWrapper[] taskWrap = new TaskWrapper[v.size()];
		for (int i = 0; i < v.size(); i++) {
			taskWrap[i] = new TaskWrapper((AMPOpTask) v.elementAt(i));
			if ((taskWrap[i].getTemplateDir() == null) && (templ_dir != null) && 
					(templ_dir.trim().length() > 0))
				taskWrap[i].setTemplateDir(templ_dir);
		}
		return taskWrap;
	}
	
	public String getOS() {
		return this.ampCDF.getOperatingSystem();
	}	
	
	public String getOSIdentification() {
		return this.ampCDF.getOperatingSystemIdentification();
	}
	
	/* Return the directory where the template File(s) is/are located */
	public String getTemplateDir () {
		return templ_dir;
	}
	
	public void setOutputDir(String outdir) {
		this.outdir = outdir;
	}
	// Overwrite the default directory where the template file(s) is/are located,
	// or set it if no default is set up
	public void setTemplateDir (String aDir) {
		// Has no effect on blocks already cached in templateVector.
		templ_dir = aDir;
	}

	/**
	 * Fills subst with component values, appends to gem_icon.sh and gem_msgs.sql in outdir or the
	 * current directory, and returns template 0 expanded, or null when no template exists. An
	 * exception skips the remaining steps and goes to the caller.
	 */
	public String writeAsSqi(Hashtable subst) throws IOException {
		
		String result = null;
		
		StringBuffer enumMonNames = new StringBuffer();
		StringBuffer msgSql = new StringBuffer();
		
		TaskWrapper[] opTasks;
		
		// SCdesc set here is replaced below by the blank-description rule.
		subst.put("SCman", this.getManufacturer());
		subst.put("SCname", this.getName());
		subst.put("SCmajorVer", this.getMajorVersion());
		subst.put("SCminorVer", this.getMinorVersion());
		subst.put("SCrev", this.getRevision());
		subst.put("SCver", rmTrailDot(this.getVersion()));
		subst.put("SCdesc", this.getDescription());
		subst.put("SCtype", "GMGM");
		subst.put("SCtype_label", "gem");
		subst.put("OS_type", this.getOSIdentification().trim());
		// Only an OS identification of exactly "mvs" after trimming switches the type to GMMF and
		// the label to "os/390"; all others keep GMGM and "gem".
		if ((this.getOSIdentification().trim().length() > 0) && (this.getOSIdentification().trim().equals("mvs"))) {
			subst.put("SCtype", "GMMF");
			subst.put("SCtype_label", "os/390");
		}
		// A blank description, or the generic placeholder text, is replaced by the component name.
		if (
			(this.getDescription().trim().length() == 0) ||
			(this.getDescription().trim().equals("Generic component file"))
		) subst.put("SCdesc", this.getName());
		else
			subst.put("SCdesc", this.getDescription());
		
		// Fill up the templates
		AMPIcon someIcon;
		// The template is read from templ_dir, or the working directory when that is blank. Each
		// line keeps its "\n", and the block after the last separator is added after the loop, so
		// a file with two separator lines yields three blocks. An open or read failure throws out
		// of the method.
		if (templateVector == null) {
			BufferedReader buffI = null;
			// Kept only once the whole file is read, so a failed read is tried again next time.
			Vector loaded = new Vector();
			StringBuffer oneTemplate = new StringBuffer();
			String strTemplate = null;
			if ((templ_dir == null) || (templ_dir.trim().length() == 0)) {
				buffI = new BufferedReader(new FileReader("sc.template"));
			} else {
				buffI = new BufferedReader(new FileReader(templ_dir + "/" + "sc.template"));
			}
			while ((strTemplate = buffI.readLine()) != null) {
				if (!(strTemplate.equals("##GEMSeparator##"))) {
					oneTemplate.append(strTemplate + "\n");
				} else {
					loaded.addElement(oneTemplate.toString());
					oneTemplate = new StringBuffer();
				}
			}
			loaded.addElement(oneTemplate.toString());
			buffI.close();
			templateVector = loaded;
		}
		
		// ##### Icons
		Enumeration e1 = this.ampCDF.getListItems(new AMPIcon());
		// Only the first icon is used, and only when block 1 exists; the writer opens in append
		// mode, creating gem_icon.sh if needed.
		if ((e1.hasMoreElements()) && (templateVector.size() > 1)) {
			someIcon = (AMPIcon)e1.nextElement();
			subst.put("SCicon", someIcon.getFileName());
			FileWriter wr = null;
			if (outdir != null) {
				File outF = new File(outdir, "gem_icon.sh");
				wr = new FileWriter(outF.getAbsolutePath(), true);
			} else {
				wr = new FileWriter("gem_icon.sh", true);
			}
			wr.write(EnhancedStringBuffer.substitute((String)templateVector.elementAt(1), subst) + "\n");
			wr.flush();
			wr.close();
		}
		
		// ##### Macros - variables
		
		Hashtable altDir;
		altDir = new Hashtable();
		Object newExtension = null;
		// An AltTaskLibName value has its quotes and parentheses blanked, then is split at the
		// first comma: ("TaskA","lib2") maps TaskA to lib2 in altDir, which each task receives
		// later. A value with no comma makes substring throw StringIndexOutOfBoundsException.
		Enumeration e2 = this.getAmpCompBase().getListItems(new AMPMgmtToolExtension());
		while (e2.hasMoreElements()) {
			newExtension = e2.nextElement();
			if (((AMPMgmtToolExtension)newExtension).getVariableName().equals("AltTaskLibName")) {
				String aTemp = ((AMPMgmtToolExtension)newExtension).getValue().replace('"', ' ').replace('(', ' ').replace(')', ' ');
				int i = aTemp.indexOf(",");
				altDir.put(aTemp.substring(0, i).trim(), aTemp.substring(i+1).trim());
			} else {
				// A TASK_TYPE entry whose second part is GEMLLA appends its first part plus "#" to
				// any existing GEMLLA value; (T1,GEMLLA) then (T2,GEMLLA) gives "T1#T2#".
				if (((AMPMgmtToolExtension)newExtension).getVariableName().equals("TASK_TYPE")) {
					String aTemp = ((AMPMgmtToolExtension)newExtension).getValue().replace('"', ' ').replace('(', ' ').replace(')', ' ');
					int i = aTemp.indexOf(",");
					if (aTemp.substring(i+1).trim().equals("GEMLLA")) {
						if (subst.containsKey("GEMLLA")) {
							StringBuffer llaBuffer = new StringBuffer((String)subst.get("GEMLLA"));
							llaBuffer.append(aTemp.substring(0, i).trim() + "#");
							subst.put("GEMLLA", llaBuffer.toString());
						} else {
							subst.put("GEMLLA", aTemp.substring(0, i).trim() + "#");
						}
					}
				}
			}
		}
			
		// ##### Synchronous monitors
		
		int ncount = 1;
		// ncount numbers enum values from 1 across synchronous and asynchronous monitors together;
		// aBuffer collects their "#"-terminated names for EnumMonList.
		StringBuffer aBuffer = new StringBuffer();
		StringBuffer sBuff = new StringBuffer();
		
		Object newMonDefS = null;
		Enumeration e3 = this.getAmpCompBase().getListItems(new AMPSynchMonDef());
		while (e3.hasMoreElements()) {
			newMonDefS = e3.nextElement();
			// The same four built-in monitor names are skipped here and in the asynchronous loop.
			if ((!((AMPMonDef)newMonDefS).getName().equals("APMHeartbeatMonitor"))&&
				(!((AMPMonDef)newMonDefS).getName().equals("APMConnectionChangeMonitor"))&&
				(!((AMPMonDef)newMonDefS).getName().equals("CompInfoChangeMonitor"))&&
				(!((AMPMonDef)newMonDefS).getName().equals("CompInfoChange")))
			{
				if ( ((AMPMonDef)newMonDefS).getDescription().trim().length() > 0 )
					subst.put("syncmon_desc", format(((AMPMonDef)newMonDefS).getDescription(), ' '));
				else
					subst.put("syncmon_desc", "Description not available");
				Object newMonInst = null;
				// Each instance of a definition adds its own entry, so a definition with no
				// instances adds nothing. For monitor M with arguments "a, b", sBuff becomes ", a,
				// b", the enum line reads ENUM_VALUE(<<<M, a, b>>>, 1, ...), and aBuffer gains "M,
				// a, b#".
				Enumeration e4 = ((AMPTopLevel) newMonDefS).getListItems(new AMPSynchMonInst());
				while (e4.hasMoreElements()) {
					newMonInst = e4.nextElement();
					StringTokenizer tok = new StringTokenizer(((AMPSynchMonInst)newMonInst).getArgumentValueList(), ",");
					sBuff = new StringBuffer();
					while (tok.hasMoreTokens()) {
						sBuff.append(", " + tok.nextToken().trim());
					}
					enumMonNames.append("  ENUM_VALUE(<<<" + (((AMPMonDef)newMonDefS).getName()) + sBuff.toString() + ">>>, " + (ncount++) + ", <<<'" + (((AMPMonDef)newMonDefS).getName()) + sBuff.toString() + "'>>>, '" + format(((AMPMonDef)newMonDefS).getDescription(), ' ') + "')\n");
					// This monname + arg list is used in the following monitoring definition
					aBuffer.append(((AMPMonDef)newMonDefS).getName() +sBuff.toString()+"#");
					// A length over 2 means at least one argument; substring(2) drops the leading
					// ", ", so the example gives "M a, b".
					if (sBuff.length() > 2) {
						subst.put("syncmon_name_args", ((AMPMonDef)newMonDefS).getName() + " " + sBuff.toString().substring(2));
					} else {
						subst.put("syncmon_name_args", ((AMPMonDef)newMonDefS).getName());
					}
					// Block 3 is expanded with subst as it stands for this instance and skipped
					// when the template has fewer than four blocks.
					if (templateVector.size() > 3) {
						msgSql.append(EnhancedStringBuffer.substitute((String)templateVector.elementAt(3), subst));
					}
				}
			}
		}

		// ##### Asynchronous monitors
		
		Object newMonDefA = null;
		Enumeration e5 = this.getAmpCompBase().getListItems(new AMPAsynchMonDef());
		while (e5.hasMoreElements()) {
			newMonDefA = e5.nextElement();
			if ((!((AMPMonDef)newMonDefA).getName().equals("APMHeartbeatMonitor"))&&
				(!((AMPMonDef)newMonDefA).getName().equals("APMConnectionChangeMonitor"))&&
				(!((AMPMonDef)newMonDefA).getName().equals("CompInfoChangeMonitor"))&&
				(!((AMPMonDef)newMonDefA).getName().equals("CompInfoChange")))
			{
				if ( ((AMPMonDef)newMonDefA).getDescription().trim().length() > 0 )
					subst.put("syncmon_desc", format(((AMPMonDef)newMonDefA).getDescription(), ' '));
				else
					subst.put("syncmon_desc", "Description not available");
				// Asynchronous definitions give one entry each, with no arguments and no <<< >>>
				// wrapping. They reuse the syncmon_desc and syncmon_name_args keys, so block 3
				// serves both kinds.
				enumMonNames.append("  ENUM_VALUE(" + ((AMPMonDef)newMonDefA).getName() + ", " + (ncount++) + ", '" + ((AMPMonDef)newMonDefA).getName() + "', '" + format(((AMPMonDef)newMonDefA).getDescription(), ' ') + "')\n");
				// This monname is used in the following monitoring definition
				aBuffer.append(((AMPMonDef)newMonDefA).getName() +"#");
				subst.put("syncmon_name_args", ((AMPMonDef)newMonDefA).getName());
				if (templateVector.size() > 3) {
					msgSql.append(EnhancedStringBuffer.substitute((String)templateVector.elementAt(3), subst));
				}
			}
		}
		
		// Write the messages into the macro-file...
		if (msgSql.length() > 0) {
			FileWriter wr = null;
			File f1 = null;
			if (outdir != null) {
				f1 = new File(outdir, "gem_msgs.sql");
			} else {
				f1 = new File("gem_msgs.sql");
			}
			// The header block goes in only when the file does not exist yet, so repeated runs
			// append messages under one header.
			if ((!f1.exists()) && (templateVector.size() > 2)) msgSql.insert(0, (String)templateVector.elementAt(2));
			wr = new FileWriter(f1.getAbsolutePath(), true);
			wr.write(msgSql.toString());
			wr.flush();
			wr.close();
		}

		// Set before the task loop, so task expansion can use these keys as well as block 0.
		subst.put("EnumMonNames", enumMonNames.toString());
		subst.put("EnumMonList", aBuffer.toString());
		
		// ##### Tasks
		
		opTasks = this.getOpTasks();
		// Element k of every task's result is concatenated into Tasks k, with the array size taken
		// from the first non-null result. Tasks returning ["a","b"] and ["c","d"] give Tasks0 "ac"
		// and Tasks1 "bd".
		StringBuffer storeTask[] = null;
		for (int i = 0; i < opTasks.length; i++) {
			String cdfArr[] = opTasks[i].writeAsSqi(subst, altDir);
			if (cdfArr != null) {
				if (storeTask == null) {
					storeTask = new StringBuffer[cdfArr.length];
					for (int i1 = 0; i1 < storeTask.length; i1++) storeTask[i1] = new StringBuffer();
				}
				for (int i2 = 0; i2 < cdfArr.length; i2++) storeTask[i2].append(cdfArr[i2]);
			}
		}
		if (storeTask != null) {
			for (int i1 = 0; i1 < storeTask.length; i1++) {
				subst.put("Tasks"+i1, storeTask[i1].toString());
			}
		}
		// Special case "Tasks1 => No Menu selected...
		if (subst.containsKey("GEMLLA_menus") ) {
			StringBuffer st = new StringBuffer();
			if (subst.containsKey("Tasks1")) {
				st = new StringBuffer((String) subst.get("Tasks1"));
			}
			st.append((String)subst.get("GEMLLA_menus"));
			subst.put("Tasks1", st.toString());
		}

		// Expands block 0 with everything collected in subst, plus a trailing newline.
		if (templateVector.size() > 0) {
			result = EnhancedStringBuffer.substitute((String)templateVector.elementAt(0), subst) + "\n";
		}
		
		return result;
	
	}
		

}
