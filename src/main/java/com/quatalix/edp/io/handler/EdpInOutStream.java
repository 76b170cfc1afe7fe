/*
 * Moves a data store's content between one local temporary file and the store's data location. The
 * tempFile field is the shared state. Either getTempOutputStream or receive creates it, the stream
 * getters read or write it, and send pushes it out. Each store type maps to its own transfer bean:
 * S3, table, file, HDFS or API. Prototype scope makes the container build a new instance on each
 * request for this bean, so separate instances do not share a temp file.
 */
package com.quatalix.edp.io.handler;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.io.stream.StreamProvider;
import com.quatalix.edp.io.transfer.ApiTransfer;
import com.quatalix.edp.io.transfer.DbTransfer;
import com.quatalix.edp.io.transfer.FileTransfer;
import com.quatalix.edp.io.transfer.HdfsTransfer;
import com.quatalix.edp.io.transfer.S3Transfer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.naming.OperationNotSupportedException;
import javax.xml.bind.JAXBException;

import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class EdpInOutStream {
	@Autowired
	private DataStoreRepository dataStoreDao;
	@Autowired
	private DataLocationRepository dataLocationDao;

	/**
	 * Null until getTempOutputStream or receive with a non-null store creates it. Both send
	 * overloads pass it to the transfer bean as it stands.
	 */
	private File tempFile;

	@Autowired
	private S3Transfer s3Transfer;

	@Autowired
	private DbTransfer dbTransfer;

	@Autowired
	private FileTransfer fileTransfer;
	
	@Autowired
	private ApiTransfer apiTransfer;

	private StreamProvider streamProvider = new StreamProvider();

	@Autowired
	private HdfsTransfer hdfsTransfer;

	/**
	 * Replaces any earlier temp file, so this must be called and the stream written and closed
	 * before send.
	 */
	public OutputStream getTempOutputStream(String storeId) throws FileNotFoundException, IOException {
		this.tempFile = streamProvider.createTempFile(storeId);
		return streamProvider.getFileOutputStream(tempFile);
	}

	/**
	 * Opens whichever file the last getTempOutputStream or receive created, so one of those calls
	 * must come first.
	 */
	public InputStream getTempInputStream() throws FileNotFoundException, IOException {
		return streamProvider.getFileInputStream(tempFile);
	}

	public File getTempFile() {
		return tempFile;
	}

	/**
	 * Resolves the store by name. A lookup that yields null makes the send below throw
	 * FileNotFoundException.
	 */
	public void send(String storeId) throws IOException, HibernateException, DbException, ClassNotFoundException,
			SQLException, OperationNotSupportedException {
		DataStore dataStore = dataStoreDao.findByName(storeId);
		send(dataStore);
	}

	/**
	 * Resolves the store by name. A lookup that yields null makes the receive below do nothing at
	 * all.
	 */
	public void receive(String storeId) throws ClassNotFoundException, SQLException, IOException, HibernateException,
			DbException, JAXBException, URISyntaxException {
		DataStore dataStore = dataStoreDao.findByName(storeId);
		receive(dataStore);
	}

	/**
	 * Fails loudly at each gap: a null store or missing location raises FileNotFoundException, and
	 * an unlisted store type raises OperationNotSupportedException.
	 */
	public void send(DataStore dataStore) throws IOException, HibernateException, DbException, ClassNotFoundException,
			SQLException, OperationNotSupportedException {
		if (dataStore != null) {
			DataLocation dataLocation = dataLocationDao.findById(dataStore.getDataLocationId());
			if (dataLocation != null) {
				switch (dataStore.getType()) {
				case S3:
					s3Transfer.send(tempFile, dataStore.getName(), dataLocation);
					break;
				case TABLE:
					dbTransfer.send(tempFile, dataStore.getName(), dataLocation);
					break;
				case FILE:
					fileTransfer.send(tempFile, dataStore.getName(), dataLocation);
					break;
				case HDFS:
					hdfsTransfer.send(tempFile, dataStore.getName(), dataLocation);
					break;
				case API:
					apiTransfer.send(tempFile, dataStore.getName(), dataLocation);
					break;
				default:
					// Any type without a case in the switch ends here instead of silently skipping
					// the upload.
					throw new OperationNotSupportedException("Upload into " + dataStore.getType() + " data store not supported");
				}
			} else {
				throw new FileNotFoundException("Data location " + dataStore.getDataLocationId() + " of data store " + dataStore.getName() + " not found");
			}
		} else {
			throw new FileNotFoundException("Data store to upload into not found");
		}

	}

	/**
	 * Unlike send, this method does nothing and throws nothing for a null store, a missing
	 * location or an unlisted type.
	 */
	public void receive(DataStore dataStore) throws ClassNotFoundException, SQLException, IOException,
			HibernateException, DbException, JAXBException, URISyntaxException {
		if (dataStore != null) {
			// The temp file is replaced before the location lookup. If the location is missing,
			// later reads therefore see this new file rather than an earlier one.
			this.tempFile = streamProvider.createTempFile(dataStore.getName());
			DataLocation dataLocation = dataLocationDao.findById(dataStore.getDataLocationId());
			if (dataLocation != null) {
				switch (dataStore.getType()) {
				case S3:
					s3Transfer.receive(tempFile, dataStore.getName(), dataLocation);
					break;
				case TABLE:
					dbTransfer.receive(tempFile, dataStore.getName(), dataLocation);
					break;
				case FILE:
					fileTransfer.receive(tempFile, dataStore.getName(), dataLocation);
					break;
				case HDFS:
					hdfsTransfer.receive(tempFile, dataStore.getName(), dataLocation);
					break;
				case API:
					apiTransfer.receive(tempFile, dataStore.getName(), dataLocation);
					break;
				// An unlisted type leaves the freshly created temp file without any transfer into
				// it.
				default:
					break;
				}
			}
		}

	}
}
