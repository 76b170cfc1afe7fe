package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServerStartable;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * Stands in for the Kafka cluster of the Kafka parts (023-027, 032/033, 039, 011-013): the REAL ZooKeeper server
 * (org.apache.zookeeper 3.5.9) and three REAL Kafka brokers (kafka_2.12 2.2.2) in this JVM on 127.0.0.1. The code
 * forces replication factor 3, hence three brokers. Each broker also has a SASL_PLAINTEXT (PLAIN) listener (9095,
 * 9096, 9097) for the 026 SASL console. ACLs are kept by kafka.security.auth.SimpleAclAuthorizer; the plaintext principal User:ANONYMOUS
 * and User:admin are super users, and resources without ACLs stay open. SASL users come from
 * {dir}/sasl-users.properties (name=password, read at start; admin=admin-secret is written when the file is new).
 * Data and logs under ./data/standin/kafka by default.
 */
public class KafkaStandIn {

    private static ServerCnxnFactory zkFactory;
    private static final List<KafkaServerStartable> brokers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 2181);
    }

    /** ZooKeeper on the given port, brokers on 9092, 9093, 9094 and their SASL PLAIN listeners on 9095, 9096, 9097. */
    public static void start(int port) throws Exception {
        start(port, 9092, 9095, new File(System.getProperty("standin.kafka.dir", "./data/standin/kafka")));
    }

    /** ZooKeeper on zkPort, three brokers from firstBrokerPort on, their SASL PLAIN listeners from saslPort on. */
    public static synchronized void start(int zkPort, int firstBrokerPort, int saslPort, File dir) throws Exception {
        File zkDir = new File(dir, "zookeeper");
        zkDir.mkdirs();
        ZooKeeperServer zk = new ZooKeeperServer(zkDir, zkDir, 2000);
        zkFactory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", zkPort), 0);
        zkFactory.startup(zk);

        removeStaleRegistrations(zkPort);
        String jaas = saslJaas(new File(dir, "sasl-users.properties"));
        for (int id = 0; id < 3; id++) {
            Properties p = new Properties();
            p.put("broker.id", String.valueOf(id));
            p.put("zookeeper.connect", "127.0.0.1:" + zkPort);
            p.put("log.dirs", new File(dir, "broker-" + id).getAbsolutePath());
            p.put("listeners", "PLAINTEXT://127.0.0.1:" + (firstBrokerPort + id) + ",SASL_PLAINTEXT://127.0.0.1:" + (saslPort + id));
            p.put("sasl.enabled.mechanisms", "PLAIN");
            p.put("listener.name.sasl_plaintext.plain.sasl.jaas.config", jaas);
            p.put("inter.broker.listener.name", "PLAINTEXT");
            p.put("authorizer.class.name", "kafka.security.auth.SimpleAclAuthorizer");
            p.put("super.users", "User:ANONYMOUS;User:admin");
            p.put("allow.everyone.if.no.acl.found", "true");
            p.put("delete.topic.enable", "true");
            p.put("controlled.shutdown.enable", "false");
            p.put("num.partitions", "1");
            p.put("offsets.topic.num.partitions", "5");
            p.put("group.initial.rebalance.delay.ms", "0");
            p.put("log.cleaner.dedupe.buffer.size", String.valueOf(2 * 1024 * 1024));
            KafkaServerStartable broker = new KafkaServerStartable(KafkaConfig.fromProps(p));
            broker.startup();
            brokers.add(broker);
        }
    }

    /**
     * Broker and controller registrations left in ZooKeeper by a run that was not shut down would make the brokers'
     * start fail until the old session expires; the brokers started now replace them.
     */
    private static void removeStaleRegistrations(int zkPort) throws Exception {
        CountDownLatch connected = new CountDownLatch(1);
        ZooKeeper zk = new ZooKeeper("127.0.0.1:" + zkPort, 10000, e -> {
            if (e.getState() == Watcher.Event.KeeperState.SyncConnected) {
                connected.countDown();
            }
        });
        try {
            connected.await(10, TimeUnit.SECONDS);
            List<String> stale = new ArrayList<>();
            if (zk.exists("/brokers/ids", false) != null) {
                for (String id : zk.getChildren("/brokers/ids", false)) {
                    stale.add("/brokers/ids/" + id);
                }
            }
            stale.add("/controller");
            for (String path : stale) {
                try {
                    zk.delete(path, -1);
                } catch (KeeperException.NoNodeException gone) {
                    // nothing left there
                }
            }
        } finally {
            zk.close();
        }
    }

    private static String saslJaas(File users) throws IOException {
        Properties u = new Properties();
        if (users.exists()) {
            try (InputStream in = new FileInputStream(users)) {
                u.load(in);
            }
        } else {
            u.put("admin", "admin-secret");
            users.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(users)) {
                u.store(out, "SASL PLAIN users of the Kafka stand-in: name=password");
            }
        }
        StringBuilder jaas = new StringBuilder("org.apache.kafka.common.security.plain.PlainLoginModule required")
                .append(" username=\"admin\" password=\"").append(u.getProperty("admin", "admin-secret")).append('"');
        for (String name : u.stringPropertyNames()) {
            jaas.append(" user_").append(name).append("=\"").append(u.getProperty(name)).append('"');
        }
        return jaas.append(';').toString();
    }

    public static synchronized void stop() {
        for (KafkaServerStartable broker : brokers) {
            broker.shutdown();
            broker.awaitShutdown();
        }
        brokers.clear();
        if (zkFactory != null) {
            zkFactory.shutdown();
            zkFactory = null;
        }
    }
}
