/*
 * Builds one user with write permission and the absolute data folder as home, saves it in a
 * properties user manager and starts the server with one loopback listener.
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stands in for an FTP server that data locations point at: Apache FtpServer on 127.0.0.1 serving the data
 * folder (-Dstandin.ftp.dir, default ./data/standin/ftp) read/write. One login: -Dstandin.ftp.user /
 * -Dstandin.ftp.password (default edp / edp).
 */
public class FtpDataStandIn {

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 2121);
    }

    public static void start(int port) throws Exception {
        File dir = new File(System.getProperty("standin.ftp.dir", "./data/standin/ftp")).getAbsoluteFile();
        dir.mkdirs();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(System.getProperty("standin.ftp.user", "edp"));
        user.setPassword(System.getProperty("standin.ftp.password", "edp"));
        user.setHomeDirectory(dir.getPath());
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        org.apache.ftpserver.ftplet.UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        serverFactory.setUserManager(users);
        serverFactory.createServer().start();
    }
}
