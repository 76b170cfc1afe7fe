/*
 * Gives each FTP user a DataStoreSystemView over all the data locations the IOHandler reports,
 * using the dataStoreFtpFolderBuilder bean to turn them into FTP files. The user argument is not
 * consulted, so every user sees the same locations.
 */
package com.quatalix.edp.ftp.server.ftp.systemview;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.ftp.server.systemview.builder.FtpFileBuilder;
import com.quatalix.edp.io.handler.IOHandler;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.ftpserver.ftplet.FileSystemFactory;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("ftpDataStoreFileSystemFactory")
public class DataStoreFileSystemFactory implements FileSystemFactory {
  @Autowired private IOHandler ioHandler;
  @Autowired private ApplicationContext applicationContext;

  @Override
  public FileSystemView createFileSystemView(User user) throws FtpException {
    // Locations are read on each call, and a DbException is rethrown as an FtpException carrying
    // the stack trace text.
    try {
      return new DataStoreSystemView(ioHandler.getAllDataLocations(), applicationContext.getBean(
              "dataStoreFtpFolderBuilder", FtpFileBuilder.class));
    } catch (DbException e) {
      throw new FtpException(ExceptionUtils.getFullStackTrace(e));
    }
  }
}
