package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Stands in for the company directory (an LDAP server) that a DirectoryServer row points at: the
 * real UnboundID in-memory directory server on 127.0.0.1, base dc=directory,dc=example, bind DN
 * cn=admin,dc=directory,dc=example with password "secret". Its entries are read from
 * directory.ldif in the data folder (-Dstandin.ldap.dir, default ./data/standin/ldap); on the first
 * start that file is written with a few people (objectClass account, under ou=people) and groups
 * (groupOfNames with ou and member, under ou=groups), the shapes 018's LdapDaoImpl searches for.
 */
public class LdapStandIn {

    public static final String BASE = "dc=directory,dc=example";

    private static final String SEED = String.join("\n",
        "dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: directory", "",
        "dn: ou=people," + BASE, "objectClass: top", "objectClass: organizationalUnit", "ou: people", "",
        "dn: ou=groups," + BASE, "objectClass: top", "objectClass: organizationalUnit", "ou: groups", "",
        person("alice", "Alice", "Archer", "Quatalix"),
        person("bob", "Bob", "Baker", "Quatalix"),
        person("carol", "Carol", "Cole", "Quatalix"),
        group("analysts", "alice", "bob"),
        group("engineers", "carol"));

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 10389);
    }

    public static void start(int port) throws Exception {
        File dir = new File(System.getProperty("standin.ldap.dir", "./data/standin/ldap"));
        dir.mkdirs();
        File ldif = new File(dir, "directory.ldif");
        if (!ldif.exists()) {
            Files.write(ldif.toPath(), SEED.getBytes(StandardCharsets.UTF_8));
        }
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        config.addAdditionalBindCredentials("cn=admin," + BASE, "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
            java.net.InetAddress.getByName("127.0.0.1"), port, null));
        // No schema check: the entries carry the free attributes (fn) the platform reads.
        config.setSchema(null);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, ldif);
        server.startListening();
    }

    private static String person(String uid, String first, String last, String company) {
        return String.join("\n", "dn: uid=" + uid + ",ou=people," + BASE, "objectClass: top", "objectClass: account",
            "objectClass: extensibleObject", "uid: " + uid, "cn: " + first + " " + last, "fn: " + first, "sn: " + last,
            "o: " + company, "mail: " + uid + "@directory.example", "userPassword: " + uid + "-pw", "", "");
    }

    private static String group(String name, String... members) {
        StringBuilder sb = new StringBuilder("dn: cn=" + name + ",ou=groups," + BASE + "\nobjectClass: top\n"
            + "objectClass: groupOfNames\ncn: " + name + "\nou: " + name + "\n");
        for (String m : members) {
            sb.append("member: uid=").append(m).append(",ou=people,").append(BASE).append('\n');
        }
        return sb.append('\n').toString();
    }
}
