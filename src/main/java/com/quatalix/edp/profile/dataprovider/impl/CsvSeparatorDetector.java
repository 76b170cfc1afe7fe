package com.quatalix.edp.profile.dataprovider.impl;

import com.quatalix.edp.profile.parser.DelimiterParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class CsvSeparatorDetector {

	private static final Logger LOGGER = Logger
			.getLogger(CsvSeparatorDetector.class);

	private static final int ASCII_MAX_CHAR = 128;
	private static final int ASCII_START_CHAR = 32;
	private static final char QUATE_CHAR = '"';
	private static final char NEWLINE_CHAR = '\n';
	private static final String DEFAULT_SEPARATOR = "\u0000";

	private int rowCount;
	private int skipRows;
	private List<Character> separators;
	private DelimiterParser delimiterParser;

	public CsvSeparatorDetector(int rowCount, int skipRows) {
		this.rowCount = rowCount;
		this.skipRows = skipRows;
		separators = getPossibleAsciiCharsDelimiters();
		delimiterParser = new DelimiterParser();
	}

	public CsvSeparatorDetector(int skipRows) {
		this(3, skipRows);
	}

	private List<Character> getPossibleAsciiCharsDelimiters() {
		List<Character> separators = new ArrayList<Character>();

		for (int i = ASCII_START_CHAR; i < ASCII_MAX_CHAR; i++) {
			char ch = (char) i;

			if (!Character.isLetterOrDigit(ch)) {
				separators.add(ch);
			}
		}

		return separators;
	}

	private List<Integer> getSeparatorCounts() {
		Integer[] integers = new Integer[separators.size()];
		Arrays.fill(integers, 0);
		return Arrays.asList(integers);
	}

	public String detect(BufferedReader reader) {
		try {
			String delimiter = delimiterParser.parse(doDetect(reader));
			LOGGER.debug("Detected next separator : " + delimiter);
			return delimiter;
		} catch (IOException e) {
			LOGGER.error("Error durring separator detection. Default is going to be used.",
					e);
			return DEFAULT_SEPARATOR;
		}
	}

	private String doDetect(BufferedReader reader) throws IOException {
		List<Integer> separatorCounts = getSeparatorCounts();
		boolean quoted = false;
		boolean firstChar = true;
		int row = 0;

		while (skipRows > 0) {
			reader.readLine();
			--skipRows;
		}

		while (row < rowCount) {
			int character = reader.read();
			switch (character) {
			case -1:
				row = rowCount;
				break;
			case NEWLINE_CHAR:
				if (!quoted) {
					++row;
					firstChar = true;
					continue;
				}
				break;
			case QUATE_CHAR:
				if (quoted) {
					// a doubled quote inside a quoted value is an escaped quote
					reader.mark(1);
					if (reader.read() != QUATE_CHAR) {
						quoted = false;
						reader.reset();
					}
				} else if (firstChar) {
					quoted = true;
				}
				break;
			default:
				if (!quoted) {
					int index = separators.indexOf((char) character);
					if (index != -1) {
						separatorCounts.set(index,
								separatorCounts.get(index) + 1);
						firstChar = true;
						continue;
					}
				}
				break;
			}

			if (firstChar) {
				firstChar = false;
			}
		}

		int maxCount = Collections.max(separatorCounts);

		return maxCount == 0 ? DEFAULT_SEPARATOR : String.valueOf(separators.get(separatorCounts.indexOf(maxCount)));
	}

}
