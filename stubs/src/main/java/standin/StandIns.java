package standin;

/**
 * Starts every local host the platform's jobs call, on their fixed loopback ports, and keeps them up until the
 * process ends. Each entry is a stand-in of this folder (a small replacement of an outside server, or the real
 * served server where one exists). Names given as arguments start only those (e.g. "Kafka Smtp").
 */
public class StandIns {

	private static final Object[][] HOSTS = {
			{ "Kafka", 2181 }, { "SchemaRegistry", 8081 }, { "Connect", 8083 }, { "Ksql", 8088 }, { "Alert", 8090 },
			{ "Prometheus", 9090 }, { "Elasticsearch", 9200 }, { "Ldap", 10389 }, { "S3", 9000 }, { "WebHdfs", 50070 },
			{ "AzureBlob", 10000 }, { "Solr", 8983 }, { "Gcs", 4443 }, { "Sftp", 2222 }, { "FtpData", 2121 },
			{ "Jupyter", 8888 }, { "Zeppelin", 8089 }, { "H2o", 54321 }, { "Smtp", 3025 } };

	public static void main(String[] args) throws Exception {
		((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME)).setLevel(ch.qos.logback.classic.Level.INFO);
		java.util.List<String> only = java.util.Arrays.asList(args);
		for (Object[] host : HOSTS) {
			if (!only.isEmpty() && !only.contains(host[0])) {
				continue;
			}
			Class.forName("standin." + host[0] + "StandIn").getMethod("start", int.class).invoke(null, host[1]);
			System.out.println(host[0] + " stand-in on 127.0.0.1:" + host[1]);
		}
		System.out.println("Stand-ins up; Ctrl-C ends them.");
		Thread.currentThread().join();
	}
}
