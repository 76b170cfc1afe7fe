/*
 * Assembles and starts an embedded Apache FtpServer. The listening port comes from
 * ApplicationProperties and users come from the AccountProvider. File access goes through the
 * injected FileSystemFactory, and EdpFtplet intercepts transfers. start needs the Spring fields
 * already injected; each call builds a fresh factory, listener and user manager and keeps the
 * resulting server so that stop can shut it down. main creates the Spring context from
 * application-context.xml and starts the bean.
 */
package com.quatalix.edp.ftp.server.ftp;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.ftp.account.Account;
import com.quatalix.edp.ftp.account.AccountProvider;
import com.quatalix.edp.ftp.account.impl.BCryptPasswordEncryptor;
import com.quatalix.edp.ftp.exception.PropertyNotFoundException;
import com.quatalix.edp.ftp.properties.ApplicationProperties;
import com.quatalix.edp.ftp.server.AbstractServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FileSystemFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.usermanager.impl.WriteRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class FtpServer extends AbstractServer  {
  private org.apache.ftpserver.FtpServer server;

  @Autowired private EdpFtplet edpFtplet;
  /**
   * Becomes the server's file system, so every session's view comes from this factory.
   */
  @Autowired private FileSystemFactory dataStoreFileSystemFactory;

  @Autowired
  public FtpServer(AccountProvider accountProvider) {
    super(accountProvider);
  }

  /**
   * Copies every account into a fresh user manager: its name, its password, and a home directory
   * taken from its default location, plus the fixed authorities from setAuthorities.
   */
  private UserManager createUserManager() throws FtpException, DbException {
    PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
    // Set before createUserManager so that the resulting manager uses BCrypt for password
    // handling.
    userManagerFactory.setPasswordEncryptor(new BCryptPasswordEncryptor());
    UserManager userManager = userManagerFactory.createUserManager();

    for (Account account: getAccountProvider().listAccounts()) {
      BaseUser user = new BaseUser();
      user.setName(account.getName());
      user.setPassword(account.getPassword());
      user.setHomeDirectory(account.getDefaultLocation());

      setAuthorities(user);
      userManager.save(user);
    }

    return userManager;
  }

  private void setAuthorities(BaseUser user) {
    List<Authority> auths = new ArrayList<Authority>();
    WritePermission writePermission = new WritePermission();
    writePermission.authorize(new WriteRequest(user.getHomeDirectory()));
    auths.add(writePermission);
    // In Apache FtpServer, zero limits mean no cap on concurrent logins or on transfer rate.
    auths.add(new ConcurrentLoginPermission(0, 0));
    auths.add(new TransferRatePermission(0, 0));
    user.setAuthorities(auths);
  }

  @Override
  public void start() throws NumberFormatException, PropertyNotFoundException, IOException, FtpException, DbException {
    FtpServerFactory serverFactory = createFtpServerFactory();
    ListenerFactory factory = createListenerFactory();

    // The port value must parse as an integer, e.g. "2121" gives 2121; otherwise a
    // NumberFormatException is thrown, and a missing key gives a PropertyNotFoundException.
    factory.setPort(Integer.valueOf(ApplicationProperties.getInstance().getProperty(ApplicationProperties.SERVER_PORT)));
    serverFactory.addListener("default", factory.createListener());

    serverFactory.setUserManager(createUserManager());

    Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
    // EdpFtplet is the only entry in the ftplet map, so every FTP command passes through it.
    ftplets.put("ftp", edpFtplet);
    serverFactory.setFtplets(ftplets);
    serverFactory.setFileSystem(dataStoreFileSystemFactory);
    server = serverFactory.createServer();
    server.start();
  }

  /**
   * These factory methods are package-private, so code in the same package can substitute the
   * factories that start uses.
   */
  FtpServerFactory createFtpServerFactory() {
    return new FtpServerFactory();
  }

  ListenerFactory createListenerFactory() {
    return new ListenerFactory();
  }

  @Override
  public void stop() {
    // Does nothing if start was never called or the server is already stopped.
    if (server != null && !server.isStopped()) {
      server.stop();
    }
  }

  public static void main(String[] args)
          throws NumberFormatException, PropertyNotFoundException, IOException, FtpException, DbException {
    ApplicationContext context = new ClassPathXmlApplicationContext("application-context.xml");

    FtpServer ftpServer = context.getBean(FtpServer.class);
    ftpServer.start();
  }
}
