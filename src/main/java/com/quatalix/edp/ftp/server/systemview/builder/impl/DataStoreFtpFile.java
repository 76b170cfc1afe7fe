/*
 * Presents the platform's folders and data stores to the FTP server as read-only virtual entries
 * built from fixed values. A folder gets its children from a supplier at listing time. A file has
 * no supplier and no content of its own: both stream methods throw. Moves, deletes, mkdir and
 * setting the modification time all return false.
 */
package com.quatalix.edp.ftp.server.systemview.builder.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.apache.ftpserver.ftplet.FtpFile;

/**
 * A virtual FTP file: a folder (the root, a data location) listing its children, or a data store file.
 * Content moves through the ftplet and the IOHandler, never through the file itself.
 */
public class DataStoreFtpFile implements FtpFile {

    private final String absolutePath;
    private final String name;
    private final boolean directory;
    private final boolean exists;
    private final long lastModified;
    /**
     * Called again on every listFiles; null for files and for folders that do not exist.
     */
    private final Supplier<List<FtpFile>> children;

    public DataStoreFtpFile(String absolutePath, String name, boolean directory, boolean exists, long lastModified,
            Supplier<List<FtpFile>> children) {
        this.absolutePath = absolutePath;
        this.name = name;
        this.directory = directory;
        this.exists = exists;
        this.lastModified = lastModified;
        this.children = children;
    }

    @Override
    public String getAbsolutePath() {
        return absolutePath;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isFile() {
        return !directory;
    }

    @Override
    public boolean doesExist() {
        return exists;
    }

    /**
     * Readability follows existence only, so a missing path is also unreadable.
     */
    @Override
    public boolean isReadable() {
        return exists;
    }

    /**
     * Every file reports itself writable, though createOutputStream here always throws; folders
     * never do.
     */
    @Override
    public boolean isWritable() {
        return !directory;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public String getOwnerName() {
        return "edp";
    }

    @Override
    public String getGroupName() {
        return "edp";
    }

    /**
     * Fixed counts, not derived from the number of children.
     */
    @Override
    public int getLinkCount() {
        return directory ? 3 : 1;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public boolean setLastModified(long time) {
        return false;
    }

    /**
     * Every entry reports zero bytes; no store size is looked up.
     */
    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean mkdir() {
        return false;
    }

    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public boolean move(FtpFile destination) {
        return false;
    }

    /**
     * Files and folders without a supplier list nothing. Otherwise the supplier's result is
     * copied, so the caller may change the returned list without touching the source.
     */
    @Override
    public List<FtpFile> listFiles() {
        if (!directory || children == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(children.get());
    }

    @Override
    public OutputStream createOutputStream(long offset) throws IOException {
        throw new IOException("Data store content is written through the EDP ftplet");
    }

    @Override
    public InputStream createInputStream(long offset) throws IOException {
        throw new IOException("Data store content is read through the EDP ftplet");
    }
}
