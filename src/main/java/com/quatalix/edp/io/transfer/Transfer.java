/*
 * Declares a two-method contract, each pairing a local File with a path string and a DataLocation.
 * No behaviour is defined here, so each implementation decides how the path and location are used.
 */
package com.quatalix.edp.io.transfer;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.data.DataLocation;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.naming.OperationNotSupportedException;
import javax.xml.bind.JAXBException;

import org.hibernate.HibernateException;

public interface Transfer {

	public void receive(File localFile, String sourceFilePath, DataLocation dataLocation) throws IOException,
			ClassNotFoundException, SQLException, HibernateException, DbException, JAXBException, URISyntaxException;

	/**
	 * Unlike receive, send may throw OperationNotSupportedException, so an implementation can
	 * refuse this direction.
	 */
	public void send(File file, String targetFilePath, DataLocation dataLocation) throws IOException,
			ClassNotFoundException, SQLException, OperationNotSupportedException;

}
