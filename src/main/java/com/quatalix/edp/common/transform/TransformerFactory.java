/*
 * Hands out line transformers through one shared instance. Each transformer is a stateless lambda
 * over the shared mapper, so one can be reused for every line. Null types throw, and so do pairs
 * other than CSV to JSON and JSON to CSV. Equal types yield null, which callers must check before
 * transforming.
 */
package com.quatalix.edp.common.transform;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.common.exception.UndefinedFormatTypeException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The transformers between the format types. The same type in and out needs none (null).
 */
public final class TransformerFactory {

	private static final TransformerFactory INSTANCE = new TransformerFactory();
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private TransformerFactory() {
	}

	public static TransformerFactory getInstance() {
		return INSTANCE;
	}

	public Transformer getType(FormatType in, FormatType out) throws UndefinedFormatTypeException {
		if (in == null || out == null) {
			throw new UndefinedFormatTypeException("No transformer from " + in + " to " + out);
		}
		if (in == out) {
			return null;
		}
		if (in == FormatType.CSV && out == FormatType.JSON) {
			return (line, header, inDelim, outDelim) -> {
				// Limit -1 keeps trailing empty fields, and quoting makes the delimiter literal:
				// "a|b|" with "|" gives [a, b, ""].
				String[] values = line.split(Pattern.quote(inDelim), -1);
				Map<String, String> record = new LinkedHashMap<>();
				for (int i = 0; i < header.size(); i++) {
					// Missing values become JSON null and values past the header are dropped:
					// header [id, name] with line "7" gives {"id":"7","name":null}.
					record.put(header.get(i), i < values.length ? values[i] : null);
				}
				return MAPPER.writeValueAsString(record);
			};
		}
		if (in == FormatType.JSON && out == FormatType.CSV) {
			return (line, header, inDelim, outDelim) -> {
				Map<String, Object> record = MAPPER.readValue(line, new TypeReference<LinkedHashMap<String, Object>>() {
				});
				StringBuilder csv = new StringBuilder();
				for (int i = 0; i < header.size(); i++) {
					if (i > 0) {
						csv.append(outDelim);
					}
					// Absent keys and JSON nulls both become empty fields: header [id, name] with
					// {"name":"x"} and "," gives ",x".
					Object value = record.get(header.get(i));
					if (value != null) {
						csv.append(value);
					}
				}
				return csv.toString();
			};
		}
		throw new UndefinedFormatTypeException("No transformer from " + in + " to " + out);
	}
}
