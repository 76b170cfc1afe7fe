/*
 * Reads only the first line of a data source and turns it into column names. getFields opens a
 * reader through getReader, which picks a plain stream, a decompressed stream or the first entry
 * of an archive based on the data store's file type. It reads one line and closes the reader, then
 * parseColumns splits that line according to the format type. The raw stream always comes from the
 * injected ProfilerInputStreamDataFactory, while the StreamProvider helper builds readers and
 * in-memory buffers.
 */
package com.quatalix.edp.profile.field.provider;

import com.quatalix.edp.common.compression.ArchiveStream;
import com.quatalix.edp.common.compression.Archiver;
import com.quatalix.edp.common.compression.ArchiverFactory;
import com.quatalix.edp.common.compression.Compressor;
import com.quatalix.edp.common.compression.CompressorFactory;
import com.quatalix.edp.common.compression.FileType;
import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.common.util.JsonParserUtils;
import com.quatalix.edp.profile.ProfileFormatType;
import com.quatalix.edp.profile.dataprovider.impl.CsvSeparatorDetector;
import com.quatalix.edp.profile.exception.UndefinedProfilingFormatType;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.impl.CsvColumnNamesBuilder;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.stream.ProfilerInputStreamDataFactory;
import com.quatalix.edp.profile.stream.StreamProvider;
import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileDataFieldProvider {

    private final StreamProvider streamProvider = new StreamProvider();
    private final ProfilerInputStreamDataFactory inputStreamDataFactory;
    private final CsvSeparatorDetector detector;
    private final CsvColumnNamesBuilder columnNamesBuilder;

    public ProfileDataFieldProvider(
            ProfilerInputStreamDataFactory inputStreamDataFactory) throws ApplicationIOException {
        this.inputStreamDataFactory = inputStreamDataFactory;
        detector = new CsvSeparatorDetector(1, 0);
        columnNamesBuilder = new CsvColumnNamesBuilder();
    }


    public List<String> getFields(ArgumentsProperties properties) throws FileNotFoundException, SocketException, UndefinedProfilingSourceType,
            IoStreamFetchException, IOException, JSchException, SftpException, UndefinedProfilingFormatType, IoStreamFetchException {
        // An empty source yields a null first line, which becomes an empty column list rather than
        // an error.
        String line = getFirstLine(properties);
        if (line == null) {
            return Collections.emptyList();
        }
        return parseColumns(line, properties);
    }

    private List<String> parseColumns(String line, ArgumentsProperties properties) throws FileNotFoundException, UndefinedProfilingFormatType {

        // For CSV, the delimiter is detected from this one line, and the split pieces go to the
        // names builder along with the arguments. For JSON, the line must parse on its own as one
        // object, and its keys become the column names. Other format types give no columns.
        switch (ProfileFormatType.getType(properties.getFormatType())) {
            case CSV:
                String delimiter = detector.detect(streamProvider.getStringBufferReader(line));
                return Arrays.asList(columnNamesBuilder.buildNames(line.split(delimiter), properties));
            case JSON:
                return new ArrayList<>(new JsonParserUtils().parseIntoMap(line).keySet());
            default:
                return Collections.emptyList();
        }
    }

    private String getFirstLine(ArgumentsProperties properties) throws IOException, UndefinedProfilingSourceType,
            IoStreamFetchException, JSchException, SftpException, IoStreamFetchException {
        // try-with-resources closes the reader as soon as the first line is read, even if readLine
        // throws.
        try (BufferedReader reader = getReader(properties)) {
            return reader.readLine();
        }
    }

    private BufferedReader getReader(ArgumentsProperties properties) throws FileNotFoundException, SocketException,
            IOException, JSchException, SftpException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        String fileName = properties.getDataStore();
        // A null name, or one whose type is UNKNOWN, is read as plain data; any recognised type
        // goes through the archive path.
        if (fileName != null && FileType.get(fileName) != FileType.UNKNOWN) {
            return createArchiveReader(FileType.get(fileName), fileName, properties);
        }
        return createSimpleReader(fileName, properties);
    }

    private BufferedReader createArchiveReader(FileType fileType, String fileName, ArgumentsProperties properties) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        InputStream inputStream = null;
        // Only a type that is compressed but not an archive is decompressed directly; archives and
        // any other recognised type go to the archiver.
        if (fileType.isCompressed() && !fileType.isArchive()) {
            inputStream = getDecompressedFile(fileType, fileName, properties);
        } else {
            inputStream = getDeArchivedFile(fileType, fileName, properties);
        }
        return this.streamProvider.getBufferReader(inputStream);
    }

    private InputStream getDeArchivedFile(FileType fileType, String fileName, ArgumentsProperties properties) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        Archiver archiver = createArchiver(fileType);
        InputStream compressedInputStream = inputStreamDataFactory.getStream(properties);
        // The whole source is copied into memory before the archiver wraps it, so memory use grows
        // with the source size.
        ArchiveStream inputStream = archiver.stream(this.streamProvider.copyStreamToMemoryStream(compressedInputStream));
        // This advances to the first entry so that reads return its contents; no further entry is
        // requested.
        inputStream.getNextEntry();
        return inputStream;
    }

    private InputStream getDecompressedFile(FileType fileType, String fileName, ArgumentsProperties properties) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        InputStream compressedInputStream = inputStreamDataFactory.getStream(properties);
        ByteArrayOutputStream decompressedOutputStream = streamProvider.getByteArrayOutputStream();
        // The entire decompressed content is held in a byte array before being wrapped as an input
        // stream.
        createCompressor(fileType).decompress(compressedInputStream, decompressedOutputStream);
        return streamProvider.getByteArrayInputStream(decompressedOutputStream);
    }

    /**
     * Delegates to the static factory; as an instance method it can be overridden in a subclass,
     * as can createArchiver below.
     */
    public Compressor createCompressor(FileType fileType) {
        return CompressorFactory.createCompressor(fileType);
    }

    public Archiver createArchiver(FileType fileType) {
        return ArchiverFactory.createArchiver(fileType);
    }

    private BufferedReader createSimpleReader(String fileName, ArgumentsProperties properties) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        InputStream inputStream = inputStreamDataFactory.getStream(properties);
        return streamProvider.getBufferReader(inputStream);
    }

}
