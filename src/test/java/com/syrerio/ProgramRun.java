package com.syrerio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Runs a program's main in a child JVM, since the mains call System.exit, from the project's
 * root so that examples/ and templates/ resolve; and reads and writes the files that they use.
 */
public class ProgramRun {

	/**
	 * Returns what the program printed, its standard output and error together, and then
	 * "exit N" where its status N is not 0.
	 */
	public static String run(String mainClass, String[] args) throws Exception {
		Vector command = new Vector();
		command.addElement(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addElement("-cp");
		command.addElement(System.getProperty("java.class.path"));
		command.addElement(mainClass);
		for (int i = 0; i < args.length; i++)
			command.addElement(args[i]);
		String[] line = new String[command.size()];
		command.copyInto(line);
		ProcessBuilder builder = new ProcessBuilder(line);
		builder.redirectErrorStream(true);
		Process process = builder.start();
		String printed = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
		int status = process.waitFor();
		return status == 0 ? printed : printed + "exit " + status + "\n";
	}

	public static String read(File f) throws IOException {
		return read(new BufferedReader(new FileReader(f)));
	}

	private static String read(BufferedReader in) throws IOException {
		StringBuffer text = new StringBuffer();
		String line = null;
		while ((line = in.readLine()) != null)
			text.append(line + "\n");
		in.close();
		return text.toString();
	}

	public static File write(File f, String text) throws IOException {
		FileWriter out = new FileWriter(f);
		out.write(text);
		out.close();
		return f;
	}
}
