/*
 * Resolves an FTP path to a virtual folder over a fixed list of data locations. The path is
 * normalised to a bare name. An empty name yields the root listing one folder per location. A name
 * matching a location yields that location's folder from the injected builder. Any other name
 * yields a folder marked as non-existent.
 */
package com.quatalix.edp.ftp.server.systemview.builder.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.ftp.server.systemview.builder.FtpFileBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;

/**
 * The folders by path: "/" is the root listing one folder per data location; "/name" is that location's
 * folder (a folder that does not exist when no location has the name).
 */
public class DataStoreFtpHomeFolderBuilder implements FtpFileBuilder<String> {

    private static final String ROOT = "/";

    /**
     * Fixed at construction; locations created later are not seen by this builder.
     */
    private final List<DataLocation> dataLocations;
    private final FtpFileBuilder<DataLocation> folderBuilder;

    public DataStoreFtpHomeFolderBuilder(List<DataLocation> dataLocations, FtpFileBuilder<DataLocation> folderBuilder) {
        this.dataLocations = dataLocations;
        this.folderBuilder = folderBuilder;
    }

    @Override
    public FtpFile buildFtp(String path, FtpFile previous) throws FtpException {
        // Backslashes become slashes, then leading and trailing slashes are stripped. "\\sales\\"
        // becomes "sales", and "/", "//" or null become the empty name of the root.
        String name = path == null ? "" : path.replace('\\', '/');
        while (name.startsWith(ROOT)) {
            name = name.substring(1);
        }
        while (name.endsWith(ROOT)) {
            name = name.substring(0, name.length() - 1);
        }
        if (name.isEmpty()) {
            // Every location folder is built now and the list is captured, so the root's listing
            // stays the same however often it is read.
            List<FtpFile> folders = new ArrayList<>();
            for (DataLocation location : dataLocations) {
                folders.add(folderBuilder.buildFtp(location, previous));
            }
            return new DataStoreFtpFile(ROOT, ROOT, true, true, System.currentTimeMillis(), () -> folders);
        }
        for (DataLocation location : dataLocations) {
            // Matching ignores case, and the first location in list order wins when two names
            // differ only by case.
            if (name.equalsIgnoreCase(location.getName())) {
                return folderBuilder.buildFtp(location, previous);
            }
        }
        // A nested path such as "sales/q1" is compared whole, so it lands here unless some
        // location has exactly that name; the result has no children and a zero timestamp.
        return new DataStoreFtpFile(ROOT + name, name, true, false, 0, null);
    }
}
