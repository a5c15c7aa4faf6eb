package com.syrerio.amse.ams.mif;

import com.syrerio.amse.amp.AMPAmp;
import com.syrerio.amse.amp.AMPItem;
import com.syrerio.amse.amp.AMPItemList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Stack;

/**
 * Reads the text of an ADF file into the AMP object model. "Start Kind" ... "End Kind" nest
 * items, Kind being the class name without its AMP prefix; "Key = value" sets an attribute of the
 * innermost open item, less one pair of enclosing double quotes; blank lines and // lines are
 * skipped. A malformed file throws an IllegalArgumentException that names the line.
 */
public class adfRead {

	private static final String PACKAGE = "com.syrerio.amse.amp.AMP";

	/**
	 * The outer kind that each format type names; null where no importer reads that type.
	 */
	private static final String[] OUTER_KINDS = {
		null, "Component", "Application", "BusSyst", null, "BusSystSubsys", "BusSystMap" };

	/**
	 * The kinds that a file may hold, each between blanks.
	 */
	private static final String KINDS = " Component Application BusSyst BusSystSubsys BusSystMap"
		+ " ComposedOf BusSystSubsysComp MgmtToolExtension Icon SynchMonDef SynchMonInst"
		+ " AsynchMonDef OpTask Arg Program ";

	private static void error(int line, String message) {
		throw new IllegalArgumentException("ADF line " + line + ": " + message);
	}

	/**
	 * Reads the file's items into top, or into a new AMPAmp when top is null, and returns it.
	 */
	public static AMPAmp importFile(InputStream in, AmsBlockSignature sig, AMPAmp top)
			throws FileImporterNotFoundException {
		int type = sig.getFormatType();
		if (type < 0 || type >= OUTER_KINDS.length || OUTER_KINDS[type] == null)
			throw new FileImporterNotFoundException("No importer reads format type " + type);
		if (top == null)
			top = new AMPAmp();

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		Stack open = new Stack();
		int number = 0;
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				number++;
				String text = line.trim();
				if (text.length() == 0 || text.startsWith("//"))
					continue;
				if (text.startsWith("Start ")) {
					String kind = text.substring(6).trim();
					if (KINDS.indexOf(" " + kind + " ") == -1)
						error(number, "unknown kind " + kind);
					AMPItem item = (AMPItem) Class.forName(PACKAGE + kind).newInstance();
					if (open.empty()) {
						if (!kind.equals(OUTER_KINDS[type]))
							error(number, "the outer block must be " + OUTER_KINDS[type] + ", not " + kind);
						top.addItem(item);
					} else if (open.peek() instanceof AMPItemList) {
						((AMPItemList) open.peek()).addItem(item);
					} else {
						error(number, kindOf(open.peek()) + " cannot hold " + kind);
					}
					open.push(item);
				} else if (text.startsWith("End ")) {
					String kind = text.substring(4).trim();
					if (open.empty() || !kindOf(open.peek()).equals(kind))
						error(number, "End " + kind + " does not close the open block");
					open.pop();
				} else if (text.indexOf('=') > 0 && !open.empty()) {
					int i = text.indexOf('=');
					String value = text.substring(i + 1).trim();
					if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
						value = value.substring(1, value.length() - 1);
					((AMPItem) open.peek()).setAttribute(text.substring(0, i).trim(), value);
				} else {
					error(number, "stray line " + text);
				}
			}
		} catch (IOException e) {
			error(number, e.toString());
		} catch (ReflectiveOperationException e) {
			error(number, e.toString());
		}
		if (!open.empty())
			error(number, "Start " + kindOf(open.peek()) + " is never closed");
		return top;
	}

	private static String kindOf(Object item) {
		return item.getClass().getName().substring(PACKAGE.length());
	}
}
