package com.quatalix.edp.profile.stream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * This class works as an intermediate to previously streamed data sources and files. It keeps data in streamed
 * form until it is able to write it to physical file to be read by standard way
 */
public class StreamProvider {

    /**
     * Work as standar method to temporal physical file
     *
     * @param prefix file prefix
     * @param fileExtension file extension
     * @return temporal file instance created by {@link File#createTempFile(String, String)}
     * @throws IOException
     */
    public File createTempFile(final String prefix, final String fileExtension) throws IOException {
        // The dot is added here, so pass the extension without it: "csv" gives ".csv". The prefix
        // needs at least three characters or IllegalArgumentException is thrown. The file is not
        // deleted automatically.
        return File.createTempFile(prefix, "." + fileExtension);
    }

    /**
     * Default method of reading file and piping to BufferedReader
     *
     * @param file the file
     * @return the buffer reader
     * @throws FileNotFoundException the file not found exception
     */
    public BufferedReader getBufferReader(final File file) throws FileNotFoundException {
        // FileReader decodes with the platform default charset; the caller owns the reader and
        // must close it.
        return new BufferedReader(new FileReader(file));
    }

    /**
     * Default method of reading from stream and piping to BufferedReader
     *
     * @param inputStream the input stream
     * @return the buffer reader
     * @throws FileNotFoundException the file not found exception
     */
    public BufferedReader getBufferReader(final InputStream inputStream) throws FileNotFoundException {
        // The platform default charset is used, and closing the returned reader also closes the
        // given stream.
        return new BufferedReader(new InputStreamReader(inputStream));
    }

    /**
     * Default method of reading from string and piping to BufferedReader
     *
     * @param fileName the file name
     * @return the buffer reader
     * @throws FileNotFoundException the file not found exception
     */
    public BufferedReader getBufferReader(final String fileName) throws FileNotFoundException {
        // A relative fileName resolves against the working directory.
        return new BufferedReader(new FileReader(fileName));
    }

    /**
     * Default method of writing to an internal buffer in memory
     *
     * @param file the file
     * @return the buffer writer
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public BufferedWriter getBufferWriter(final File file) throws IOException {
        // FileWriter truncates an existing file. The buffered data reaches disk only on flush or
        // close.
        return new BufferedWriter(new FileWriter(file));
    }

    /**
     * Retrieve the File instance of the fileName string to be accessed from another step as physical file
     *
     * @param fileName the file name
     * @return the file
     * @throws IOException the file not found exception
     */
    public File getFile(final String fileName) throws IOException {
        // Nothing is created or checked; the path need not exist.
        return new File(fileName);
    }

    /**
     * Append file to file.
     *
     * @param dstFile the dst file
     * @param sourceFile the source file name
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void appendFileToFile(final File dstFile, final String sourceFile) throws IOException {

        // The whole source is read into memory with the default charset, then appended; dstFile is
        // created if absent.
        final String sourceContent = FileUtils.readFileToString(new File(sourceFile));
        FileUtils.writeStringToFile(dstFile, sourceContent, true);
    }

    /**
     * Retrieve standard temporal directory
     *
     * @return the temp directory
     */
    public File getTempDirectory() {
        return FileUtils.getTempDirectory();
    }

    /**
     * Gets the byte array input stream.
     *
     * @param outputStream the byte array output stream
     * @return the byte array input stream
     */
    public ByteArrayInputStream getByteArrayInputStream(final ByteArrayOutputStream outputStream) {
        // This is a snapshot of the current bytes; later writes to outputStream are not seen.
        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    /**
     * Gets the byte array output stream.
     *
     * @return the byte array output stream
     */
    public ByteArrayOutputStream getByteArrayOutputStream() {
        return new ByteArrayOutputStream();
    }

    /**
     * Gets the string buffer reader.
     *
     * @param value the value
     * @return the string buffer reader
     */
    public BufferedReader getStringBufferReader(final String value) {
            // getBytes and InputStreamReader both use the default charset, so the text round-trips
            // unchanged; a null value throws NullPointerException.
            return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(value.getBytes())));
    }

    /**
     * Reads the whole stream into memory, closes it and returns an in-memory copy.
     *
     * @param inputStream the input stream
     * @return the in-memory stream
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public InputStream copyStreamToMemoryStream(final InputStream inputStream) throws IOException {

        // The entire stream is held on the heap, so its size is bounded by available memory.
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            IOUtils.copy(inputStream, byteArrayOutputStream);
        } finally {
            // The caller's stream is closed here and must not be reused; the returned copy needs no
            // closing to free resources.
            inputStream.close();
        }

        return getByteArrayInputStream(byteArrayOutputStream);

    }
    
}
