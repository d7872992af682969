package com.telnenor.analytics.error;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the last lines of the device log for a crash report, from the main buffer or from the
 * named one.
 */
public class LogcatReader {

	private static final int MAX_LINES = 100;

	public static String collectLogCat(String bufferName) {
		List<String> command = new ArrayList<String>(Arrays.asList("logcat", "-t", String.valueOf(MAX_LINES), "-v", "time"));
		if (bufferName != null) {
			command.add("-b");
			command.add(bufferName);
		}
		StringBuilder log = new StringBuilder();
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					log.append(line).append('\n');
				}
			} finally {
				reader.close();
				process.destroy();
			}
		} catch (IOException e) {
			// no log to read: the report goes without it
		}
		return log.toString();
	}
}
