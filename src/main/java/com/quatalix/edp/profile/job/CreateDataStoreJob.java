/*
 * A Quartz job that, for each data location set to automatic store sync, fetches that location's
 * data stores from the central source by location name. It creates through the data store client
 * each store not yet in the local repository under that location's id. It also raises the
 * location's synced-store counter for each one created. The two client APIs come only through
 * setters and must be set before the job runs.
 */
package com.quatalix.edp.profile.job;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.FileObject;
import com.quatalix.edp.common.model.SyncType;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.profile.rest.CentralDataSourceClientApi;
import com.quatalix.edp.profile.rest.DataStoreClientApi;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.hibernate.HibernateException;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class CreateDataStoreJob extends QuartzJobBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateDataStoreJob.class);

    @Autowired
    private DataLocationRepository dataLocationDao;

    @Autowired
    private DataStoreRepository dataStoreDao;

    /**
     * Not autowired. These are set through the setters below, and executeInternal dereferences
     * them.
     */
    private CentralDataSourceClientApi centralDataSourceClientApi;
    private DataStoreClientApi dataStoreClientApi;

    @Override
    protected void executeInternal(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        LOGGER.info("Start job execution ...");
        List<DataLocation> dataLocations = dataLocationDao.findAll();
        // Holds the most recent DbException, so one failing location does not stop the remaining
        // locations from being checked. The run still ends in a JobExecutionException wrapping
        // that last failure.
        DbException failure = null;
        for (DataLocation dataLocation : dataLocations) {
            // A location with a null sync type is skipped, as is any type other than AUTO.
            if (dataLocation.getStoreSync() != null && dataLocation.getStoreSync().equals(SyncType.AUTO)) {
                LOGGER.info("Checking location {}", dataLocation.getName());
                try {
                    checkDataStores(dataLocation);
                } catch (DbException dbe) {
                    LOGGER.error("", dbe);
                    failure = dbe;
                }
            }
        }
        if (failure != null) {
            throw new JobExecutionException(failure);
        }

    }

    private void checkDataStores(DataLocation dataLocation) throws HibernateException, DbException {
        List<FileObject> fileObjects = centralDataSourceClientApi.getAllDataStoresByLocationName(dataLocation.getName());
        for (FileObject fileObject : fileObjects) {
            if (!dataStoreExist(fileObject, dataLocation)) {
                LOGGER.info("Call create data store for name {}", fileObject.getName());
                dataStoreClientApi.create(dataLocation.getName(), fileObject.getName());
                // A null counter counts as 0. A location stored with null that gets two new stores
                // ends with 2.
                int storesSynced = ObjectUtils.defaultIfNull(dataLocation.getStoresSynced(), 0);
                dataLocation.setStoresSynced(++storesSynced);
            }
        }
        // The location is saved even when nothing was created. This persists the counter once per
        // location rather than once per store.
        dataLocationDao.save(dataLocation);
    }

    private boolean dataStoreExist(FileObject fileObject, DataLocation dataLocation)
            throws HibernateException, DbException {
        // A store counts as existing when the repository finds one with the same name under this
        // location's id.
        return dataStoreDao.findByNameAndDataLocationId(fileObject.getName(), dataLocation.getId()) != null;
    }

    public void setCentralDataSourceClientApi(CentralDataSourceClientApi centralDataSourceClientApi) {
        this.centralDataSourceClientApi = centralDataSourceClientApi;
    }

    public void setDataStoreClientApi(DataStoreClientApi dataStoreClientApi) {
        this.dataStoreClientApi = dataStoreClientApi;
    }

}
