/*
 * Writes a result string to a new file named dataprofile_ plus 14 timestamp digits and .dat,
 * resolved against the working directory.
 */
package com.quatalix.edp.profile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class ProfilerResultWriter {

	private static final String FILE_TEMPLATE = "dataprofile_{0}.dat";
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	public void writeResult(String result) throws IOException {
		File outputFile = new File(buildFileName());
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			// FileWriter truncates an existing file, so a name reused within the same second
			// overwrites it.
			fw = new FileWriter(outputFile.getAbsoluteFile());
			bw = new BufferedWriter(fw);
			bw.write(result);
		} finally {
			if (bw != null) {
				// Closing the BufferedWriter flushes it and also closes the FileWriter beneath it.
				bw.close();
			}
		}
	}

	private String buildFileName() {
		return MessageFormat.format(FILE_TEMPLATE, dateFormat.format(new Date()));
	}
}
