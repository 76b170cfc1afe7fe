/*
 * Runs one profiling pass over a data source using a pool of worker threads. A subclass opens the
 * source and supplies the data provider and the workers. This class loads field profiles into a
 * shared map and feeds every provider item into one unbounded queue. profile() always ends in
 * closeSource, whose shutdown waits for the queue to empty, asks each worker to stop, then keeps
 * queueing ShutdownSignal objects until every worker reports stopped.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.profile.dataprovider.ProfileDataProvider;
import com.quatalix.edp.profile.exception.DataStoreNotFoundException;
import com.quatalix.edp.profile.exception.UndefinedFunctionNameException;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.field.provider.ProfileFieldProvider;
import com.quatalix.edp.profile.model.ProfileData;
import com.quatalix.edp.profile.model.ShutdownSignal;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.worker.ProfileWorker;
import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/*
 * Abstract DataSource profiler class 
 * Associate a dedicated DataProvider responsible for reading raw input data 
 * and pass it to ProfileWorker in order to process data
 *
 */
public abstract class AbstractDataSourceProfiler<T extends ProfileData<?>> implements DataSourceProfiler {

    protected Logger logger = Logger.getLogger(getClass());

    /**
     * Filled once by doLoadProfiles and returned by getProfiles. The synchronized wrapper puts
     * each single call under the map's lock, and the LinkedHashMap keeps the loader's entry order.
     */
    private final Map<Long, FieldProfile> profiles;

    /**
     * Unbounded, so put in doProfile never waits for space; shutdown also pushes ShutdownSignal
     * objects into this same queue.
     */
    private final BlockingQueue<T> queueData;

    private final Thread[] workerThreads;

    private final List<ProfileWorker<T>> workers;

    private ArgumentsProperties argumentsProperties;

    /**
     * The default of 1 is always replaced in the constructor by the configured count, which also
     * sizes workerThreads; a negative count makes that array allocation throw
     * NegativeArraySizeException.
     */
    private int nrOfThreads = 1;

    private ProfileFieldProvider profileFieldLoader;

    protected AbstractDataSourceProfiler(ArgumentsProperties argumentsProperties, ProfileFieldProvider profileFieldLoader) {
        this.argumentsProperties = argumentsProperties;
        this.queueData = new LinkedBlockingQueue<T>();
        this.nrOfThreads = argumentsProperties.getNrOfThreads();
        this.workerThreads = new Thread[nrOfThreads];
        this.workers = new ArrayList<ProfileWorker<T>>(nrOfThreads);
        this.profiles = Collections.synchronizedMap(new LinkedHashMap<Long, FieldProfile>());
        this.profileFieldLoader = profileFieldLoader;
    }

    /**
     * The order matters: the source is opened, field profiles are loaded, then data is fed to the
     * workers. An IoStreamFetchException from opening or loading is rethrown as an IOException,
     * so the next steps do not run.
     */
    @Override
    public void profile() throws InterruptedException, IOException, SQLException, InstantiationException, IllegalAccessException,
            ClassNotFoundException, JSchException, SftpException, DataStoreNotFoundException, UndefinedFunctionNameException, JAXBException,
            UndefinedProfilingSourceType, HibernateException, DbException {

        try {
            try {
                openSource();
            } catch (IoStreamFetchException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            doPreLoadProfile();
            try {
                doLoadProfiles();
            } catch (IoStreamFetchException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            doPreProfile();
            doProfile();
        } finally {
            // Runs on success and on any exception, so workers are stopped and the source closed
            // even if openSource or the profile load failed; an exception thrown here replaces one
            // already propagating.
            closeSource();
        }
    }

    /*
     * Close source notifies worker threads to shutdown and
     * then closes expensive resources such connections, streams etc.
     */
    protected void closeSource() throws IOException, SQLException, InterruptedException {
        // Workers are stopped before the subclass releases its resources. When profile fails
        // before doProfile, the worker list is empty, so this returns after a single 500 ms sleep.
        shutdown();
        doCloseSource();
    }

    protected abstract void doCloseSource() throws IOException, SQLException;

    protected abstract void openSource() throws FileNotFoundException, InstantiationException, IllegalAccessException,
            ClassNotFoundException, SQLException, SocketException, IOException, JSchException, SftpException, UndefinedProfilingSourceType, IoStreamFetchException;

    protected abstract void doPreProfile() throws IOException, SQLException;

    protected abstract void doPreLoadProfile() throws IOException, SQLException;

    private void doLoadProfiles() throws DataStoreNotFoundException, UndefinedFunctionNameException, JAXBException, UndefinedProfilingSourceType,
            ClassNotFoundException, SQLException, ApplicationIOException, HibernateException, DbException, IoStreamFetchException {
        // get dataStore
        String dataStore = FilenameUtils.getName(getArgumentsProperties().getDataStore());
        // load field profiles
        profiles.putAll(this.profileFieldLoader.loadProfiles(dataStore, getArgumentsProperties()));
    }

    private void doProfile() throws InterruptedException {
        // start workers to process Data Objects
        start();
        ProfileDataProvider<T> profileDataProvider = getProfileDataProvider();
        while (profileDataProvider.hasNext()) {
            queueData.put(profileDataProvider.next());
        }
        // shutdown workers as input data is end
        shutdown();
    }

    private void start() {
        // Each pass creates a fresh worker through the subclass, so each worker gets its own
        // thread; start runs once per profile call.
        for (int i = 0; i < nrOfThreads; i++) {
            ProfileWorker<T> worker = createWorker();
            this.workers.add(worker);
            this.workerThreads[i] = new Thread(worker);
            this.workerThreads[i].start();
        }
    }

    protected abstract ProfileWorker<T> createWorker();

    protected abstract ProfileDataProvider<T> getProfileDataProvider();

    /**
     * Waits in 500 ms steps until workers have taken every queued item. An interrupt during this
     * wait is printed and rethrown, which ends the wait.
     */
    private void shutdown() throws InterruptedException {

        // An empty queue means every item has been removed, not that its processing is done; the
        // isStopped polling afterward covers that.
        while (!queueData.isEmpty()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw e;
            }
        }
        shutdownWorkers();
        waitTillWorkersFinishTheirJob();
    }

    private void shutdownWorkers() {
        for (ProfileWorker<T> w : workers) {
            w.shutDown();
        }
    }

    private void waitTillWorkersFinishTheirJob() throws InterruptedException {
        // The first pause gives workers 500 ms to stop on their own before any signal is queued.
        Thread.sleep(500);
        while (areWorkersStillRun()) {
            // One signal is added per 500 ms pass while any worker is not stopped, so several
            // signals can build up.
            putShutdownSignal(queueData);
            Thread.sleep(500);
        }
        // Drops signals left after all workers stopped, so the second shutdown call from
        // closeSource starts with an empty queue.
        queueData.clear();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void putShutdownSignal(BlockingQueue<T> data) throws InterruptedException {
        ((BlockingQueue) data).put(new ShutdownSignal());
    }

    private boolean areWorkersStillRun() throws InterruptedException {
        for (ProfileWorker<T> w : workers) {
            if (!w.isStopped()) {
                return true;
            }
        }
        return false;
    }

    public ArgumentsProperties getArgumentsProperties() {
        return argumentsProperties;
    }

    @Override
    public Map<Long, FieldProfile> getProfiles() {
        return profiles;
    }

    public BlockingQueue<T> getQueueData() {
        return queueData;
    }

}
