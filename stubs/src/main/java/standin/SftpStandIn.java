package standin;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stands in for an SFTP server: Apache MINA SSHD with its SFTP subsystem on 127.0.0.1, serving the data folder
 * (-Dstandin.sftp.dir, default ./data/standin/sftp) as every user's root. One password login:
 * -Dstandin.sftp.user / -Dstandin.sftp.password (default edp / edp).
 */
public class SftpStandIn {

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 2222);
    }

    public static void start(int port) throws Exception {
        File dir = new File(System.getProperty("standin.sftp.dir", "./data/standin/sftp")).getCanonicalFile();
        dir.mkdirs();
        String user = System.getProperty("standin.sftp.user", "edp");
        String password = System.getProperty("standin.sftp.password", "edp");
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(port);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get(dir.getParent(), "sftp-hostkey.ser")));
        sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(dir.toPath()));
        sshd.start();
    }
}
