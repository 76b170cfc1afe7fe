/*
 * Reads delimited text line by line and turns each line into a RowProfileData. On the first
 * doHasNext call it reads up to three lines and has CsvSeparatorDetector pick the delimiter from a
 * reader over them. It keeps those lines in a queue and replays them before it reads further from
 * the source reader. next() splits the line that doHasNext stored in currentLine.
 */
package com.quatalix.edp.profile.dataprovider.impl;

import com.quatalix.edp.profile.dataprovider.AbstractProfileDataProvider;
import com.quatalix.edp.profile.dataprovider.ProfileDataProvider;
import com.quatalix.edp.profile.model.RowProfileData;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.stream.StreamProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class CsvProfileDataProvider extends
		AbstractProfileDataProvider<RowProfileData> implements
		ProfileDataProvider<RowProfileData> {

	private static final int LINES_TO_READ_FOR_DELIMITER_DETECTION = 3;

	private final BufferedReader reader;
	private final CsvSeparatorDetector separatorDetector;
	private final Queue<String> readLinesDuringDelimiterDetection;
	private final StreamProvider streamProvider;

	private String delimiter;
	private String currentLine;

	/**
	 * Takes the detector and stream provider as arguments so they can be substituted.
	 */
	public CsvProfileDataProvider(CsvSeparatorDetector separatorDetector, BufferedReader reader, ArgumentsProperties properties, StreamProvider streamProvider) {
		super(properties);
		this.reader = reader;
		readLinesDuringDelimiterDetection = new LinkedList<String>();
		this.separatorDetector = separatorDetector;
		this.streamProvider = streamProvider;
	}

	public CsvProfileDataProvider(BufferedReader reader, ArgumentsProperties properties) {
		// The detector skips no rows, because top-row skipping happens in the base class through
		// doHasNext after detection has read its sample, so the skipped rows still count toward
		// detection.
		this(new CsvSeparatorDetector(LINES_TO_READ_FOR_DELIMITER_DETECTION, 0), reader, properties, new StreamProvider());
	}

	@Override
	public boolean doHasNext() {
		boolean result = false;
		try {
			// delimiter stays null until detectDelimiter sets it, so detection runs on the first
			// call.
			if (!isDelimiterDetected()) {
				detectDelimiter();
			}

			// Lines buffered during detection come out first, in read order, so the sample lines
			// are still profiled.
			if (readLinesDuringDelimiterDetection.isEmpty()) {
				currentLine = reader.readLine();
			} else {
				currentLine = readLinesDuringDelimiterDetection.poll();
			}

			result = currentLine != null;
		} catch (IOException e) {
			result = false;
		}

		return result;
	}

	private boolean isDelimiterDetected() {
		if (delimiter != null) {
			return true;
		}

		return false;
	}

	private void detectDelimiter() throws IOException {
		String reads = getFirstReadLinesForDelimiterDetection();
		delimiter = separatorDetector.detect(getFirstLinesReader(reads));
	}

	private BufferedReader getFirstLinesReader(String reads) throws IOException {
		return streamProvider.getStringBufferReader(reads);
	}

	private String getFirstReadLinesForDelimiterDetection() throws IOException {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < LINES_TO_READ_FOR_DELIMITER_DETECTION; i++) {
			String line = reader.readLine();

			// A short input gives a shorter sample, and an empty input gives an empty string.
			if (line != null) {
				stringBuilder.append(line);
				stringBuilder.append(System.lineSeparator());
				readLinesDuringDelimiterDetection.add(line);
			}
		}

		return stringBuilder.toString();
	}

	@Override
	public RowProfileData next() {
		// A limit of -1 keeps trailing empty fields, so "a,b," splits into three values with the
		// last one empty.
		return new RowProfileData(currentLine.split(delimiter, -1));
	}

	@Override
	public void remove() {
	}

}
