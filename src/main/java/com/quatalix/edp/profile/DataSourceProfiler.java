/*
 * Declares the profiler contract: profile() runs a full pass over a data source and may throw any
 * listed checked exception, and getProfiles returns field profiles keyed by Long.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.profile.exception.DataStoreNotFoundException;
import com.quatalix.edp.profile.exception.UndefinedFunctionNameException;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.hibernate.HibernateException;

public interface DataSourceProfiler {

    /**
     * Callers must handle every listed checked exception, even ones a given implementation never
     * throws.
     */
    void profile() throws InterruptedException, FileNotFoundException, IOException, SQLException, InstantiationException, IllegalAccessException,
            ClassNotFoundException, JSchException, SftpException, DataStoreNotFoundException, UndefinedFunctionNameException, JAXBException,
            UndefinedProfilingSourceType, IoStreamFetchException, HibernateException, DbException;

    Map<Long, FieldProfile> getProfiles();
}
