/*
 * Puts file stream creation, temporary files and directories, existence checks and in-memory
 * buffering behind instance methods. The InputStream form of getMemoryStream reads the whole
 * source into a byte array and closes the source even when the copy fails. The
 * ByteArrayOutputStream form wraps the bytes written so far.
 */
package com.quatalix.edp.io.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.IOUtils;

public class StreamProvider {

    private static final String TEMP_FILE_SUFFIX = ".tmp";

    public FileInputStream getFileInputStream(String fileName) throws FileNotFoundException {
        return new FileInputStream(fileName);
    }

    public FileInputStream getFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public FileOutputStream getFileOutputStream(String fileName) throws FileNotFoundException {
        return new FileOutputStream(fileName);
    }

    public FileOutputStream getFileOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    public File createTempFile(String prefix) throws IOException {
        // The file goes in the default temporary-file directory and is not deleted automatically.
        return File.createTempFile(prefix, TEMP_FILE_SUFFIX);
    }

    public Path createTempDirectory(String prefix) throws IOException {
        return Files.createTempDirectory(prefix);
    }

    public ByteArrayInputStream getMemoryStream(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole stream is held on the heap, so large inputs cost their full size in
            // memory.
            IOUtils.copy(inputStream, outputStream);
            return new ByteArrayInputStream(outputStream.toByteArray());
        } finally {
            inputStream.close();
        }
    }

    public ByteArrayInputStream getMemoryStream(ByteArrayOutputStream outputStream) throws IOException {
        // toByteArray returns a copy, so later writes to outputStream do not reach the returned
        // stream.
        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    public boolean isFileExists(String fileName) {
        return new File(fileName).exists();
    }

}
