package com.quatalix.edp.common.transform;

import java.io.IOException;
import java.util.List;

/**
 * Turns one record line of a format into a line of another format.
 */
public interface Transformer {

	/**
	 * @param line the record
	 * @param header the field names, in column order
	 * @param inDelim the delimiter of a CSV input
	 * @param outDelim the delimiter of a CSV output
	 */
	String transform(String line, List<String> header, String inDelim, String outDelim) throws IOException;
}
