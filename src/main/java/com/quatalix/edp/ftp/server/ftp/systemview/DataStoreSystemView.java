package com.quatalix.edp.ftp.server.ftp.systemview;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.ftp.server.systemview.builder.FtpFileBuilder;
import com.quatalix.edp.ftp.server.systemview.builder.impl.DataStoreFtpHomeFolderBuilder;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.filesystem.nativefs.impl.NativeFtpFile;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;

/**
 * File system view built over the data locations. Here the root directory will
 * be the user virtual root.
 */
public class DataStoreSystemView implements FileSystemView {

  // Paths are always relative to this virtual root directory.
  private static final String HOME_DIRECTORY = File.separator;
  /**
   * Turns a path string into an FtpFile, given the previously built directory.
   */
  private FtpFileBuilder<String> systemFolderBuilder;
  private FtpFile currentDirectory = null;
  private String currentDirectoryPath = HOME_DIRECTORY;

  public DataStoreSystemView(List<DataLocation> dataLocations,
                             FtpFileBuilder<DataLocation> folderBuilder) {
    this(new DataStoreFtpHomeFolderBuilder(dataLocations, folderBuilder));
  }

  DataStoreSystemView(FtpFileBuilder<String> systemFolderBuilder) {
    this.systemFolderBuilder = systemFolderBuilder;
  }

  public DataStoreSystemView() {

  }

  /**
   * Get the user home directory. It would be the file system root.
   */
  public FtpFile getHomeDirectory() throws FtpException {
    // Home is built with no previous directory and also becomes the current directory.
    currentDirectory = systemFolderBuilder.buildFtp(HOME_DIRECTORY, null);
    return currentDirectory;
  }

  /**
   * Get the current directory.
   */
  public FtpFile getWorkingDirectory() throws FtpException {
    // The previous directory object is passed in so the builder can resolve the current path.
    currentDirectory = systemFolderBuilder.buildFtp(currentDirectoryPath, currentDirectory);

    return currentDirectory;
  }

  /**
   * Random access is not supported.
   */
  public boolean isRandomAccessible() throws FtpException {
    return false;
  }

  /**
   * Dispose file system view - does nothing.
   */
  public void dispose() {
  }

  /**
   * Change directory.
   * 
   * @return always true
   */
  public boolean changeWorkingDirectory(String dir) throws FtpException {
    // Resolves the argument against the current path, case-sensitively, giving an absolute path.
    dir = NativeFtpFile.getPhysicalName(HOME_DIRECTORY, currentDirectoryPath, dir, false);
    // HOME_DIRECTORY is one character long, so this is substring(0) and the path stays unchanged.
    dir = dir.substring(HOME_DIRECTORY.length() - 1);
    // The directory is not checked for existence, so any path is accepted.
    currentDirectoryPath = dir;
    return true;
  }

  /**
   * Get file object.
   * 
   * @return the matching file, or null if none is found
   */
  public FtpFile getFile(String file) throws FtpException {
    String fileName = NativeFtpFile.getPhysicalName(HOME_DIRECTORY, currentDirectoryPath, file, false);
    // Both "./" and the root return the home directory itself.
    if ("./".equals(fileName) || HOME_DIRECTORY.equals(fileName)) {
      return getHomeDirectory();
    } else {
      // The whole tree under home is rebuilt and searched on every lookup.
      return findFileByName(getHomeDirectory().listFiles(), fileName);
    }
  }

  /**
   * Depth-first search that checks a directory's contents before the directory itself.
   */
  private FtpFile findFileByName(List<FtpFile> ftpFiles, String name) throws FtpException {
    FtpFile foundFile = null;
    for (int i = 0; i < ftpFiles.size() && foundFile == null; i++) {
      if (ftpFiles.get(i).isDirectory()) {
        foundFile = findFileByName(ftpFiles.get(i).listFiles(), name);
      }
      if (foundFile == null) {
        // Matching is case-insensitive against the absolute path; the first match wins, and null
        // means none.
        if (name.equalsIgnoreCase(ftpFiles.get(i).getAbsolutePath())) {
          foundFile = ftpFiles.get(i);
        }
      }
    }
    return foundFile;
  }

}
