/*
 * Opens a stream-backed source and exposes it to subclasses as a BufferedReader, choosing how to
 * read it from the file type of the configured data store name. A name with no recognized type is
 * read as a plain stream. A compressed, non-archive type is fully decompressed into memory. Any
 * other type is copied into memory and opened through an archiver at its first entry. The reader
 * is built in openSource and closed in doCloseSource.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.common.compression.ArchiveStream;
import com.quatalix.edp.common.compression.Archiver;
import com.quatalix.edp.common.compression.ArchiverFactory;
import com.quatalix.edp.common.compression.Compressor;
import com.quatalix.edp.common.compression.CompressorFactory;
import com.quatalix.edp.common.compression.FileType;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.field.provider.ProfileFieldProvider;
import com.quatalix.edp.profile.model.ProfileData;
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

/*
 * Abstract Stream read profiler
 * Get stream data from input
 */
public abstract class AbstractStreamReadProfiler<T extends ProfileData<?>> extends AbstractDataSourceProfiler<T> {
    
    /**
     * Null until openSource succeeds; subclasses read the source data through getReader.
     */
    private BufferedReader reader;
    
    private final StreamProvider streamProvider;
    
    private final ProfilerInputStreamDataFactory inputStreamDataFactory;
    
    
    protected AbstractStreamReadProfiler(ArgumentsProperties argumentsProperties, ProfileFieldProvider profileFieldLoader, ProfilerInputStreamDataFactory inputStreamDataFactory, StreamProvider streamProvider) {
        super(argumentsProperties, profileFieldLoader);
        this.streamProvider = streamProvider;
        this.inputStreamDataFactory = inputStreamDataFactory;
    }
    
    @Override
    protected void openSource() throws FileNotFoundException, SocketException, IOException, JSchException, SftpException, UndefinedProfilingSourceType, IoStreamFetchException {
        // get dataStore (file)
        String fileName = getArgumentsProperties().getDataStore();
        // create Store reader
        if(fileName == null || (FileType.get(fileName) == FileType.UNKNOWN)) {
            // On failure the exception is printed and passed on to the caller.
            try {
                reader = createSimpleReader(fileName);
            } catch (IoStreamFetchException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            try {
                // FileType.get is evaluated a second time here to pick the decompression or
                // archive path.
                reader = createArchiveReader(FileType.get(fileName), fileName);
            } catch (IoStreamFetchException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private BufferedReader createArchiveReader(FileType fileType, String fileName) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        InputStream inputStream = null;
        // Compressed but not archived goes through the compressor; everything else, including
        // compressed archives, goes through the archiver.
        if(fileType.isCompressed() && !fileType.isArchive()) {
            inputStream = getDecompressedFile(fileType, fileName);
        } else {
            inputStream = getDeArchivedFile(fileType, fileName);
        }
        return getStreamProvider().getBufferReader(inputStream);
    }
    
    private InputStream getDeArchivedFile(FileType fileType, String fileName) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        Archiver archiver = createArchiver(fileType);
        InputStream compressedInputStream = this.inputStreamDataFactory.getStream(getArgumentsProperties());
        logger.debug("Read archived file data " + fileName);
        // The whole source is copied into memory before the archiver wraps it, so memory use grows
        // with the archive size.
        ArchiveStream inputStream = archiver.stream(streamProvider.copyStreamToMemoryStream(compressedInputStream));
        // Advances to the first entry before the stream is returned; this class requests no
        // further entry.
        inputStream.getNextEntry();
        return inputStream;
    }
    
    private InputStream getDecompressedFile(FileType fileType, String fileName) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        logger.debug("Decompress file data " + fileName);
        InputStream compressedInputStream = this.inputStreamDataFactory.getStream(getArgumentsProperties());
        ByteArrayOutputStream decompressedOutputStream = this.streamProvider.getByteArrayOutputStream();
        // decompress writes the full output into the in-memory buffer before anything is read, so
        // the decompressed size must fit in memory.
        createCompressor(fileType).decompress(compressedInputStream, decompressedOutputStream);
        return streamProvider.getByteArrayInputStream(decompressedOutputStream);
    }
    
    /**
     * These are public, non-final instance methods, so a subclass can override which Compressor or
     * Archiver a file type gets.
     */
    public Compressor createCompressor(FileType fileType) {
        return CompressorFactory.createCompressor(fileType);
    }
    
    public Archiver createArchiver(FileType fileType) {
        return ArchiverFactory.createArchiver(fileType);
    }
    
    private BufferedReader createSimpleReader(String fileName) throws IOException, UndefinedProfilingSourceType, IoStreamFetchException, IoStreamFetchException {
        logger.debug("Read simple stream data " + fileName);
        // Same stream source as the other paths, handed to the StreamProvider without
        // decompression.
        InputStream inputStream = this.inputStreamDataFactory.getStream(getArgumentsProperties());
        return getStreamProvider().getBufferReader(inputStream);
    }


    @Override
    protected void doCloseSource() throws IOException {
        // The null check covers an openSource failure, since closeSource still runs from profile's
        // finally block.
        if(reader != null) reader.close();
    }

    public BufferedReader getReader() {
        return reader;
    }

    public StreamProvider getStreamProvider() {
        return streamProvider;
    }
    

}
