/*
 * Builds the virtual folder for one data location, named "/" plus the location's name. Its
 * children are listed lazily from the data store repository each time the folder is listed. The
 * previous folder argument is not used.
 */
package com.quatalix.edp.ftp.server.systemview.builder.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.ftp.server.systemview.builder.FtpFileBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.ftpserver.ftplet.FtpFile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The folder of a data location, named after it under the root, with one file per data store of the
 * location (named after the store).
 */
@Component("dataStoreFtpFolderBuilder")
public class DataStoreFtpFolderBuilder implements FtpFileBuilder<DataLocation> {

    @Autowired
    private DataStoreRepository dataStoreRepository;

    @Override
    public FtpFile buildFtp(DataLocation location, FtpFile previous) {
        // A location named "sales" gives "/sales", and its store "q1" becomes "/sales/q1".
        String path = "/" + location.getName();
        // Stores are looked up only when the folder is listed, and again at each listing, so
        // stores added after the build still appear.
        return new DataStoreFtpFile(path, location.getName(), true, true, time(location.getModified()),
                () -> listStores(path, location));
    }

    private List<FtpFile> listStores(String folderPath, DataLocation location) {
        List<FtpFile> files = new ArrayList<>();
        for (DataStore store : dataStoreRepository.findByDataLocationId(location.getId())) {
            files.add(new DataStoreFtpFile(folderPath + "/" + store.getName(), store.getName(), false, true,
                    time(store.getModified()), null));
        }
        return files;
    }

    /**
     * An entity with no modified date shows the current time rather than the epoch.
     */
    private static long time(Date date) {
        return date != null ? date.getTime() : System.currentTimeMillis();
    }
}
