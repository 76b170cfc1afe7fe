/*
 * Converts between line-oriented streams and IOContent in both directions. The forward build takes
 * the store's field names as the header and picks a transformer from the store's input format to
 * the requested output format. It then reads the stream one line at a time and emits each line
 * transformed, or untouched when there is no transformer. The reverse build buffers every body
 * line in memory and returns the bytes as a new stream.
 */
package com.quatalix.edp.io.builder.impl;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.exception.UndefinedFormatTypeException;
import com.quatalix.edp.common.transform.FormatType;
import com.quatalix.edp.common.transform.Transformer;
import com.quatalix.edp.common.transform.TransformerFactory;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.store.service.DataStoreFieldService;
import com.quatalix.edp.io.builder.IOContentBuilder;
import com.quatalix.edp.io.model.IOContent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IOContentBuilderImpl implements IOContentBuilder {

	@Autowired
	private DataStoreFieldService dataFieldDao;

	@Override
	public IOContent build(InputStream inputStream, DataStore dataStore, FormatType outputFormatType)
			throws DbException, UndefinedFormatTypeException, JsonGenerationException, IOException {
		// The input format comes only from whether the store has a delimiter, not from the
		// stream's contents.
		Transformer transformer = TransformerFactory.getInstance().getType(getDataStoreFormatType(dataStore),
				outputFormatType);
		IOContent ioContent = new IOContent();
		// The header is built before the records because the transformer receives it with every
		// line.
		List<String> header = buildHeader(dataStore);
		ioContent.setHeader(header);
		ioContent.setBody(buildRecords(inputStream, header, dataStore.getDelimeter(), transformer));
		return ioContent;
	}

	private List<String> buildRecords(InputStream inputStream, List<String> header, String inputDelimiter, Transformer transformer) throws JsonGenerationException, IOException {
		List<String> records = new ArrayList<>();
		String line = null;
		// Closing the reader here also closes the caller's input stream. The reader decodes bytes
		// with the platform default charset.
		try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
			while ((line = bufferedReader.readLine()) != null) {
				// With a null transformer the lines pass through unchanged, so the body keeps the
				// input format.
				if (transformer != null) {
					// The output delimiter is always a comma, whatever delimiter the store uses
					// for input.
					records.add(transformer.transform(line, header, inputDelimiter, ","));
				} else {
					records.add(line);
				}
			}
		}
		return records;
	}

	private FormatType getDataStoreFormatType(DataStore dataStore) {
		// A delimiter such as ";" selects CSV, while a null, empty or whitespace-only delimiter
		// such as "  " falls back to JSON.
		if (StringUtils.isNotBlank(dataStore.getDelimeter())) {
			return FormatType.CSV;
		}
		return FormatType.JSON;
	}

	private List<String> buildHeader(DataStore dataStore) throws DbException {
		List<String> header = new ArrayList<String>();
		// Header order follows the order in which the service returns the store's fields, and each
		// field contributes its name once.
		for (DataStoreField dataStoreField : dataFieldDao.findByDataStoreId(dataStore.getId())) {
			header.add(dataStoreField.getName());
		}
		return header;
	}
	
	@Override
	public InputStream build(IOContent ioContent)
            throws DbException, UndefinedFormatTypeException,
            JsonGenerationException, IOException {
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    // The try-with-resources close flushes the buffered writer into the byte array before
	    // toByteArray runs. Without it, the tail of the output could be missing.
	    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {
	        for (String line : ioContent.getBody()) {
                writer.write(line);
                // Every line, including the last, ends with the platform line separator. An empty
                // body yields an empty stream.
                writer.newLine();
            }
	    }
	    return new ByteArrayInputStream(outputStream.toByteArray());
	}
}
