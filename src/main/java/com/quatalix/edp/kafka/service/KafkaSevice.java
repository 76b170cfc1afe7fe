/*
 * Administers a Kafka cluster for a Spring application: it lists consumer groups and the topics
 * they read, and it describes topics and brokers. It also creates, reconfigures, extends and
 * deletes topics. Most operations open their own admin client or consumer from
 * config.createPropeties() and close it afterwards. ZooKeeper-based calls instead go through the
 * shared zkUtils field, which several methods rebuild from Config.clusterUrl before use. Group
 * descriptions come from live member assignments, or from committed offsets in OffsetStorage when
 * no member holds the topic. Topic and broker listings are merged with, or saved to, database
 * records through TopicService, BrokerService and the approver DAO. Partition additions and
 * deletions are polled every 321 ms until they show or the 120 s wait passes.
 */
package com.quatalix.edp.kafka.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.quatalix.edp.db.service.ApproverUser;
import com.quatalix.edp.db.service.ApproverUserDao;
import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.kafka.config.KafkaConfigurationUtils;
import com.quatalix.edp.kafka.constant.ConsumerType;
import com.quatalix.edp.kafka.entity.BrokerInfo;
import com.quatalix.edp.kafka.entity.ConsumerGroupDesc;
import com.quatalix.edp.kafka.entity.ConsumerGroupDescFactory;
import com.quatalix.edp.kafka.entity.ReassignWrapper;
import com.quatalix.edp.kafka.entity.TopicConfig;
import com.quatalix.edp.kafka.entity.TopicMeta;
import com.quatalix.edp.kafka.entity.TopicPartitionInfo;
import com.quatalix.edp.kafka.utils.KafkaConfiguration;
import com.quatalix.edp.kafka.utils.OffsetStorage;
import com.quatalix.edp.kafka.validator.TopicExistConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kafka.admin.AdminClient;
import kafka.admin.AdminOperationException;
import kafka.admin.AdminUtils;
import kafka.admin.BrokerMetadata;
import kafka.admin.RackAwareMode;
import kafka.cluster.Broker;
import kafka.common.KafkaException;
import kafka.common.OffsetAndMetadata;
import kafka.common.TopicAndPartition;
import kafka.coordinator.group.GroupOverview;
import kafka.coordinator.group.GroupTopicPartition;
import kafka.server.ConfigType;
import kafka.utils.ZkUtils;

import org.I0Itec.zkclient.exception.ZkException;
import org.I0Itec.zkclient.exception.ZkNoNodeException;
import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.admin.ConfigEntry;
import org.apache.kafka.clients.admin.ConsumerGroupListing;
import org.apache.kafka.clients.admin.ListConsumerGroupsResult;
import org.apache.kafka.clients.admin.ListTopicsOptions;
import org.apache.kafka.clients.admin.NewPartitions;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.config.ConfigResource;
import org.apache.kafka.common.errors.ApiException;
import org.apache.kafka.common.errors.InvalidPartitionsException;
import org.apache.kafka.common.errors.TopicExistsException;
import org.apache.kafka.common.errors.UnknownTopicOrPartitionException;
import org.apache.zookeeper.ZooKeeper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import scala.Option;
import scala.collection.Iterator;
import scala.collection.JavaConversions;
import scala.collection.JavaConverters;
import scala.collection.Seq;

/**
 * As a Spring service bean this instance is shared by every caller, so the zkUtils and gson fields
 * are shared state that concurrent calls overwrite.
 */
@Service
public class KafkaSevice {

	/**
	 * Committed offsets keyed by group, read when a group has no member currently holding
	 * partitions.
	 */
	@Autowired
	private OffsetStorage storage;

	/**
	 * Builds ZkUtils, raw ZooKeeper connections and Gson, and is handed to
	 * ConsumerGroupDescFactory when descriptions are made.
	 */
	@Autowired
	private KafkaConfigurationUtils configurationUtils;

	@Autowired
	private TopicService topicService;

	@Autowired
	private BrokerService brokerService;

	/**
	 * Several methods replace this field on each call, while getPartitions() reads it without
	 * setting it. One of the assigning methods must therefore have run first.
	 */
	private ZkUtils zkUtils;

	/**
	 * Assigned by listBrokers just before it parses broker JSON; no other method here sets it.
	 */
	private Gson gson;

	/**
	 * Supplies the approver links of a user, whose app ids select extra topic records in
	 * listTopicBrief.
	 */
	@Autowired
	private ApproverUserDao appuserdao;
	
	/**
	 * Source of the client Properties for every admin client and consumer built in this class.
	 */
	@Autowired
	private KafkaConfiguration config;

	/**
	 * 120000 ms (two minutes): the timeout for admin futures and group describes, and also the
	 * polling limit through operationTimeout.
	 */
	private static final long kafkaAdminClientGetTimeoutMs = 120000L;

	/**
	 * Pause in milliseconds between successive checks in the polling loops.
	 */
	protected final long operationSleep = 321L;

	/**
	 * Polling loops sleep 321 ms between checks until this limit (the admin client wait) passes.
	 * For example, addTopicPartitions checks the partition count until it matches, and throws
	 * once the limit passes.
	 */
	protected final long operationTimeout = kafkaAdminClientGetTimeoutMs;

	private void init(){

	}

	/**
	 * Uses the newer admin client API; the get() here has no timeout, unlike most other admin
	 * calls in this class.
	 */
	public Set<String> getConsumerGroups() throws InterruptedException, ExecutionException {
		org.apache.kafka.clients.admin.AdminClient adminClient = org.apache.kafka.clients.admin.AdminClient.create(config.createPropeties());
		try {
			ListConsumerGroupsResult result = adminClient.listConsumerGroups();
			// valid() completes with only the listings that succeeded, so groups on brokers that
			// failed to answer are left out rather than failing the call.
			Collection<ConsumerGroupListing> listings = result.valid().get();
			Set<String> groupIds = new HashSet<>();
			for (ConsumerGroupListing listing : listings) {
				groupIds.add(listing.groupId());
			}
			return groupIds;
		} finally {
			// Closed in finally so the client is released even when the listing throws.
			adminClient.close();
		}
	}

	public Map<String, Set<String>> listAllConsumerGroups() throws InterruptedException, ExecutionException {
		Map<String, Set<String>> result = new HashMap<>();
		Set<String> CGList =getConsumerGroups();
		// An empty cluster yields an empty map rather than the key mapped to an empty set.
		if (CGList.size()!=0){
			result.put("consumerGroup", CGList);
		}
		return result;
	}


	/**
	 * The result uses the key "new". It holds only groups whose members currently hold a partition
	 * of the topic; a group with committed offsets but no members is not found.
	 */
	public Map<String, Set<String>> listConsumerGroupsByTopic(@TopicExistConstraint String topic)
			throws InterruptedException, ExecutionException {
		Map<String, Set<String>> result = new HashMap<>();
		Set<String> CGList = ConsumerGroupsByTopic(topic);
		if (CGList.size()!=0){
			result.put("new", CGList);
		}
		return result;
	}

	/**
	 * For NEW, each topic the group consumes maps to its per-partition descriptions.
	 */
	public Map<String, List<ConsumerGroupDesc>> describeConsumerGroup(String consumerGroup, ConsumerType type)
			throws InterruptedException, ExecutionException {

		Map<String, List<ConsumerGroupDesc>> result = new HashMap<>();
		Set<String> topicList = listTopicsByCG(consumerGroup, type);

		// listTopicsByCG returns null when an inactive group has nothing stored, and that case
		// ends as an empty map.
		if (topicList == null)
			return result;
		if (type == ConsumerType.NEW) {
			for (String topic : topicList) {
				result.put(topic, describeNewCGByTopic(consumerGroup, topic));
			}
		} else if (type == ConsumerType.OLD) {
			for (String s : topicList) {
			}
		}
		return result;
	}

	/**
	 * A new client is created on every call; callers close it after use.
	 */
	private AdminClient getAdminClient() {

		// This is the Scala-era admin client, which offers describeConsumerGroup and
		// listAllConsumerGroupsFlattened.
		return AdminClient.create(config.createPropeties());
	}

	/**
	 * Blank ids are rejected before any call. The admin client wait is the describe timeout, and Kafka
	 * failures are rethrown as AdminOperationException.
	 */
	public AdminClient.ConsumerGroupSummary getConsumerGroupSummary(String consumerGroup) {

		if (StringUtils.isBlank(consumerGroup)) {

			throw new IllegalArgumentException("consumerGroup cannot be null, empty or blank");
		}

		AdminClient client = getAdminClient();
		try {

			// The summary's consumers() is a Scala Option that callers unwrap with get().
			return client.describeConsumerGroup(consumerGroup, kafkaAdminClientGetTimeoutMs);

		} catch (KafkaException e) {

			throw new AdminOperationException("Unable to retrieve summary for consumer group: " + consumerGroup, e);
		} finally {
			client.close();
		}
	}

	/**
	 * Fetches one summary per group, each opening and closing its own admin client, so the cost
	 * grows with the number of groups.
	 */
	private Set<String> ConsumerGroupsByTopic(@TopicExistConstraint String topic)
			throws InterruptedException, ExecutionException {

		Set<String> result = new HashSet<>();

		Set<String> consumerGroups = getConsumerGroups();

		for (String c : consumerGroups) {

			AdminClient.ConsumerGroupSummary consumerGroupSummary = getConsumerGroupSummary(c);

			List<AdminClient.ConsumerSummary> consumerSummaryList = JavaConversions.seqAsJavaList(consumerGroupSummary.consumers().get());

			// Flattens every member's assignment into topic names and keeps only the requested
			// one. For example, members assigned [a-0, b-1] with topic "b" give {b}, so the group
			// is added.
			Set<String> topicSet = consumerSummaryList.stream()
					.flatMap(cs -> JavaConversions.seqAsJavaList(cs.assignment()).stream())
					.map(TopicPartition::topic)
					.filter(t -> t.equals(topic))
					.distinct().collect(Collectors.toSet());
			if(topicSet.size()!=0){
				result.add(c);
			}

		}
		return result;

	}


	/**
	 * Gets topics from live assignments when the group is active and has members, otherwise from
	 * committed offsets in storage. It throws for a null or unknown type or a missing group.
	 */
	public Set<String> listTopicsByCG(String consumerGroup, ConsumerType type)
			throws InterruptedException, ExecutionException {

		Set<String> topicList = new HashSet<>();
		if (type == null) {
			throw new ApiException("Unknown Type " + type);
		} else if (type == ConsumerType.OLD) {
			// For OLD only existence is checked; no topics are collected, so an empty set is
			// returned.
			if(!isOldConsumerGroup(consumerGroup)) {
				throw new RuntimeException(consumerGroup + " non-exist");
			}
		} else if (type == ConsumerType.NEW) {

			// Existence is judged by the Scala client's flattened group listing.
			if(!isNewConsumerGroup(consumerGroup)) {
				throw new RuntimeException(consumerGroup + " non-exist!");
			}

			AdminClient.ConsumerGroupSummary consumerGroupSummary = getConsumerGroupSummary(consumerGroup);

			List<AdminClient.ConsumerSummary> consumerSummaryList =JavaConversions.seqAsJavaList(consumerGroupSummary.consumers().get());

			// Both conditions are required; the activity check opens yet another admin client.
			if (isConsumerGroupActive(consumerGroup, ConsumerType.NEW) && consumerSummaryList.size() != 0) {

				topicList.addAll(
						consumerSummaryList.stream().flatMap(cs -> JavaConversions.seqAsJavaList(cs.assignment()).stream())
								.map(tp -> tp.topic())
								.distinct()
								.collect(Collectors.toList()));
			}

			// For example, a group with no members but committed offsets for t-0 and t-1 yields
			// {t}.
			if (consumerSummaryList.size() == 0) {


				// not active ----- storage
				Map<GroupTopicPartition, OffsetAndMetadata> storageMap = storage.get(consumerGroup);
				// A null here makes the whole method return null rather than an empty set.
				if (storageMap == null)
					return null;

				topicList.addAll(storageMap.entrySet().stream()
						.map(e -> e.getKey().topicPartition().topic())
						.distinct()
						.collect(Collectors.toList()));
			}
		} else {
			throw new ApiException("Unknown Type " + type);
		}

		return topicList;
	}

	/**
	 * Membership is tested against the same listing that getConsumerGroups returns.
	 */
	public boolean isOldConsumerGroup(String consumerGroup) throws InterruptedException, ExecutionException {

		return listAllOldConsumerGroups().contains(consumerGroup);
	}


	private Set<String> listAllOldConsumerGroups() throws InterruptedException, ExecutionException {

		return getConsumerGroups();
	}

	public boolean isNewConsumerGroup(String consumerGroup) {

		return listAllNewConsumerGroups().contains(consumerGroup);
	}

	/**
	 * The client is closed after the set is built, so the returned set does not depend on it.
	 */
	private Set<String> listAllNewConsumerGroups() {

		AdminClient adminClient = getAdminClient();

		Set<String> activeGroups = JavaConversions.seqAsJavaList(adminClient.listAllConsumerGroupsFlattened()).stream()
				.map(GroupOverview::groupId)
				.collect(Collectors.toSet());

		adminClient.close();

		return activeGroups;
	}

	/**
	 * Counts listed groups with this id and treats exactly one match as active; only NEW is
	 * accepted.
	 */
	private boolean isConsumerGroupActive(String consumerGroup, ConsumerType type) {

		if (type == ConsumerType.NEW) {

			AdminClient adminClient = getAdminClient(); // admin client

			// An id that appeared twice in the flattened list would count 2 and give false.
			boolean isActive = JavaConversions.seqAsJavaList(adminClient.listAllConsumerGroupsFlattened())
					.stream()
					.map(GroupOverview::groupId)
					.filter(c -> c.equals(consumerGroup))
					.count() == 1;

			adminClient.close();

			return isActive;

		} else {
			throw new ApiException("Unknown type " + type);
		}
	}

	/**
	 * Checks that the group exists before building descriptions; the result can be null when an
	 * inactive group has no stored offsets.
	 */
	public List<ConsumerGroupDesc> describeNewCGByTopic(String consumerGroup, String topic) {

		if(!isNewConsumerGroup(consumerGroup)) {
			throw new RuntimeException(consumerGroup + " non-exist!");
		}

		return setNewCGD(consumerGroup,topic);
	}


	/**
	 * Describes the group with the admin client wait as timeout, then splits on whether any member currently holds
	 * a partition of the topic.
	 */
	private List<ConsumerGroupDesc> setNewCGD(String consumerGroup, String topic) {

		List<ConsumerGroupDesc> cgdList = new ArrayList<>();

		AdminClient adminClient = getAdminClient(); // admin client

		// Describes with the admin client wait as timeout; any failure propagates unwrapped,
		// unlike getConsumerGroupSummary.
		AdminClient.ConsumerGroupSummary consumerGroupSummary = adminClient.describeConsumerGroup(consumerGroup, kafkaAdminClientGetTimeoutMs);

		List<AdminClient.ConsumerSummary> consumerSummaryList = JavaConversions.seqAsJavaList(consumerGroupSummary.consumers().get());

		// The client is closed before describeTopic, which opens its own consumer.
		adminClient.close();

		// Active Consumer Group

		List<AdminClient.ConsumerSummary> filteredCSList = consumerSummaryList.parallelStream()
				.filter(cs -> JavaConversions.seqAsJavaList(cs.assignment()).parallelStream()
						.filter(tp -> tp.topic().equals(topic)).count() != 0)
				.collect(Collectors.toList());

		// topic details

		TopicMeta topicMeta = describeTopic(topic);

		// Maps each partition id to the end offset recorded by describeTopic; the factory receives
		// this map for every description.
		Map<Integer, Long> partitionEndOffsetMap = topicMeta.getTopicPartitionInfos()
				.stream()
				.collect(Collectors.toMap(tpi -> tpi.getPartitionId(), tpi -> tpi.getEndOffset()));


		// No member holds a partition of the topic, so descriptions come from committed offsets
		// instead.
		if (filteredCSList.size() == 0) { // check filteredCSList, consumer not exist/active

			// Not Active Consumer Group

			// not active ----- storage
			Map<GroupTopicPartition, OffsetAndMetadata> storageMap = storage.get(consumerGroup);
			// Returns null rather than an empty list when storage has nothing for the group.
			if (storageMap == null)
				return null;

			// Keeps only entries of the requested topic. For example, storage {t-0:5, u-0:7} with
			// topic t keeps {t-0:5}.
			Map<GroupTopicPartition, OffsetAndMetadata> topicStorage = new HashMap<>();
			for (Map.Entry<GroupTopicPartition, OffsetAndMetadata> e : storageMap.entrySet()) {
				if (e.getKey().topicPartition().topic().equals(topic)) {
					topicStorage.put(e.getKey(), e.getValue());
				}
			}

			ConsumerGroupDescFactory factory = new ConsumerGroupDescFactory(configurationUtils);
			for (Map.Entry<GroupTopicPartition, OffsetAndMetadata> e : topicStorage.entrySet()) {
				// Each stored partition becomes a pending description carrying its committed
				// offset.
				cgdList.add(factory.makeNewPendingConsumerGroupDesc(e.getKey().topicPartition(), consumerGroup,
						partitionEndOffsetMap, e.getValue().offset()));
			}

		} else {

			// Active Consumer Group

			ConsumerGroupDescFactory factory = new ConsumerGroupDescFactory(configurationUtils);
			// Each member yields one running description per assigned partition of the topic. For
			// example, a member holding [t-0, t-1, u-0] gives two.
			for (AdminClient.ConsumerSummary cs : filteredCSList) {
				List<TopicPartition> assignment = JavaConversions.seqAsJavaList(cs.assignment());
				cgdList.addAll(assignment.parallelStream()
						.filter(tp -> tp.topic().equals(topic))
						.map(tp -> factory.makeNewRunningConsumerGroupDesc(tp, consumerGroup, partitionEndOffsetMap, cs))
						.collect(Collectors.toList()));
			}
		}
		return cgdList;
	}


	public boolean existTopic(String topicName) {

		// Rebuilds the shared zkUtils for Config.clusterUrl, which also makes it available to
		// getPartitions().
		zkUtils = configurationUtils.createZkUtils(Config.clusterUrl);

		return AdminUtils.topicExists(zkUtils, topicName);
	}

	public TopicMeta describeTopic(@TopicExistConstraint String topicName) {

		KafkaConsumer consumer = new KafkaConsumer(config.createPropeties());
		TopicMeta topicMeta = new TopicMeta(topicName);
		List<PartitionInfo> partitionInfos;
		try {
			// Partition metadata comes from a short-lived consumer, closed in finally before the
			// results are used.
			partitionInfos = consumer.partitionsFor(topicName);
		} finally {
			consumer.close();
		}
		topicMeta.setPartitionCount(partitionInfos.size());
		// The first listed partition's replica count is taken as the topic's replication factor;
		// an empty list makes get(0) throw IndexOutOfBoundsException.
		topicMeta.setReplicationFactor(partitionInfos.get(0).replicas().length);
		topicMeta.setTopicCustomConfigs(getTopicPropsFromZk(topicName));
		topicMeta.setTopicPartitionInfos(partitionInfos.parallelStream()
											.map(partitionInfo -> {
												TopicPartitionInfo topicPartitionInfo = new TopicPartitionInfo();
												// Leader host and id are both read from the same
												// leader node.
												topicPartitionInfo.setLeader(partitionInfo.leader().host());
												topicPartitionInfo.setBrokerId(partitionInfo.leader().id());
												topicPartitionInfo.setIsr(Arrays.stream(partitionInfo.inSyncReplicas())
														.map(node -> node.host())
														.collect(Collectors.toList()));
												topicPartitionInfo.setPartitionId(partitionInfo.partition());
												topicPartitionInfo.setReplicas(Arrays.stream(partitionInfo.replicas())
														.map(node -> node.host())
														.collect(Collectors.toList()));
												topicPartitionInfo.setIn_sync();
												// Both offsets are recorded as 0 here rather than
												// queried from the brokers.
												topicPartitionInfo.setStartOffset(0L);
												topicPartitionInfo.setEndOffset(0L);
												topicPartitionInfo.setMessageAvailable();
												return topicPartitionInfo;
											}).collect(Collectors.toList()));
		// The parallel map may finish in any order, so the list is sorted afterwards by
		// TopicPartitionInfo's natural ordering.
		Collections.sort(topicMeta.getTopicPartitionInfos());
		return topicMeta;
	}

	private Properties getTopicPropsFromZk(String topic) {

		// Reads the topic's override configs stored in ZooKeeper, rebuilding zkUtils first.
		zkUtils = configurationUtils.createZkUtils(Config.clusterUrl);

		return AdminUtils.fetchEntityConfig(zkUtils, ConfigType.Topic(), topic);
	}

	/**
	 * Merges three sources. Every live topic appears as its stored record for this cluster, or
	 * else as a new entry marked APPROVED. Every UNAPPROVED record is added, and so are the
	 * UNAPPROVED records of the user's apps on this cluster, flagged authorised; a flagged record
	 * replaces its equal (same id and name) unflagged entry.
	 */
	public Set<TopicConfig> listTopicBrief(long clusterId ,long userId) {
		List<ApproverUser> approverUsers = appuserdao.findAll(userId);
        // A short-lived consumer supplies every topic's partition metadata; it is closed before
        // the mapping runs.
        KafkaConsumer consumer = new KafkaConsumer(config.createPropeties());
		Map<String, List<PartitionInfo>> topicMap;
		try {
			topicMap = consumer.listTopics();
		} finally {
			consumer.close();
		}
		Set<TopicConfig> topicConfigs = new HashSet<>();
		// Unapproved records are fetched without a cluster filter, unlike the per-topic and
		// per-app lookups.
		List<TopicConfig> draftTopicConfig = topicService.findByStatus("UNAPPROVED");
		// The parallel stream calls topicService concurrently, one lookup per live topic.
		List<TopicConfig> result = topicMap.entrySet().parallelStream().map(e -> {
			TopicConfig dbtopiconfig = topicService.findByNameAndClusterId(e.getKey(), clusterId);
			if (dbtopiconfig == null) {
				TopicConfig topicConfig = new TopicConfig();
				String topicName =e.getKey();
				// The replication factor comes from the topic's first partition.
				int replicationFactore = e.getValue().get(0).replicas().length;
				long replicateCount = e.getValue().parallelStream().flatMap(pi -> Arrays.stream(pi.replicas())).count();
				long inSyncReplicateCount = e.getValue().parallelStream().flatMap(pi -> Arrays.stream(pi.inSyncReplicas()))
						.count();

				if (replicateCount == 0) {

					topicConfig.setName(topicName);
					topicConfig.setReplicationFactor(replicationFactore);
					topicConfig.setNumPartitions(e.getValue().size());
					topicConfig.setStatus("APPROVED");

					return topicConfig;

				}

				topicConfig.setName(topicName);
				topicConfig.setReplicationFactor(replicationFactore);
				topicConfig.setNumPartitions(e.getValue().size());
				topicConfig.setStatus("APPROVED");

				return topicConfig;
			}
			// A stored record for this topic and cluster is used as is, keeping its own status.
			return dbtopiconfig;
		}).collect(Collectors.toList());
		// The HashSet collapses records that compare equal, so duplicates across the three sources
		// appear once.
		for (TopicConfig topicConfig:result){
			topicConfigs.add(topicConfig);
		}
		for (TopicConfig topicConfig : draftTopicConfig) {
			topicConfigs.add(topicConfig);
		}
		for (ApproverUser approverUser : approverUsers) {
			List<TopicConfig> apptopic=topicService.findByAppIdAndClusterId(approverUser.getAppId(),clusterId);
			for (TopicConfig topicConfig : apptopic) {
				if(topicConfig.getStatus().equals("UNAPPROVED")) {
					topicConfig.setAuthorised(true);
					// HashSet.add keeps an existing equal element, so the unflagged copy is
					// removed first to let the flagged object take its place.
					topicConfigs.remove(topicConfig);
					topicConfigs.add(topicConfig);
				}
			}
		}
		return topicConfigs;
	}


	public List<BrokerInfo> listBrokers() {

		// Both shared fields are rebuilt here; gson must be set before the parallel mapping below
		// reads it.
		zkUtils = configurationUtils.createZkUtils(Config.clusterUrl);
		gson = configurationUtils.getgsonBuilder();

		List<Broker> brokerList = JavaConversions.seqAsJavaList(zkUtils.getAllBrokersInCluster());


		// Collecting to a map keyed by broker id turns a repeated id into an
		// IllegalStateException. Each value is the broker's Scala rack Option.
		return brokerList.parallelStream()
				.collect(Collectors.toMap(Broker::id, Broker::rack))
				.entrySet()
				.parallelStream()
				.map(entry -> {
					String brokerInfoStr = null;

					try {
						// Each broker gets its own raw ZooKeeper connection, closed once its
						// registration node has been read.
						ZooKeeper zkClient = configurationUtils.connection();
						try {
							// Reads the broker's registration JSON under the broker ids path; the
							// bytes are decoded with the platform default charset.
							brokerInfoStr = new String(zkClient.getData(ZkUtils.BrokerIdsPath() + "/" + entry.getKey(), false, null));
						} finally {
							zkClient.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any read failure aborts the whole listing, with the broker id in the
						// message.
						throw new AdminOperationException("Unable to read data for broker: " + entry.getKey(), e);
					}

					BrokerInfo brokerInfo = gson.fromJson(brokerInfoStr, BrokerInfo.class);
					// An empty rack Option becomes an empty string, so rack is never null in the
					// result.
					if (entry.getValue().isEmpty()) {
						// broker does not have rack info
						brokerInfo.setRack("");

					} else {
						brokerInfo.setRack(entry.getValue().get());
					}
					brokerInfo.setBrokerId(entry.getKey());
					// An existing record is saved back unchanged, otherwise the fresh one is
					// stored; either way the freshly read broker is returned.
					BrokerInfo dbBrokerInfo = brokerService.findByBrokerId(brokerInfo.getBrokerId());
					if (dbBrokerInfo != null) {
						brokerService.save(dbBrokerInfo);
					} else {
						brokerService.save(brokerInfo);
					}
					return brokerInfo;
				})
				.collect(Collectors.toList());
	}

	public String createTopic(final String topic, final int partitions,final int replication,
							   Map<String, String> props) {

		// The replication count is narrowed to short, as NewTopic requires.
		final NewTopic newTopic = new NewTopic(topic,partitions,(short)replication).configs(props);

		try {
			try (final org.apache.kafka.clients.admin.AdminClient adminClient = org.apache.kafka.clients.admin.AdminClient.create(config.createPropeties())) {
				// Waits for creation with no timeout; the try-with-resources closes the client
				// before the status string is returned.
				adminClient.createTopics(Collections.singletonList(newTopic)).all().get();
				return "topic created sucessfully";
			}
		} catch (final InterruptedException | ExecutionException e) {
			// Results are reported as status strings, never thrown. A wrapped TopicExistsException
			// gives "topic already exists", and any other failure or an interrupt gives "FAIL".
			if (e.getCause() instanceof TopicExistsException) {
				return "topic already exists";
			}
			return "FAIL";
		}
	}



	public String createTopic(TopicConfig topicConfig){

		Map<String ,String > mapOfProperties = new HashMap<>((Map) topicConfig.getConfigs());
		// The replication factor is fixed at 3 regardless of the record's contents.
		return createTopic(topicConfig.getName(), topicConfig.getNumPartitions(), 3,  mapOfProperties);
	}

	public void updateTopicConfig(String topic, Properties properties) {

		if (StringUtils.isBlank(topic)) {
			throw new IllegalArgumentException("topic cannot be null, empty or blank");
		}

		if (properties == null) {
			throw new IllegalArgumentException("properties cannot be null");
		}

		try {

			List<ConfigEntry> configEntries = new ArrayList<>();

			// stringPropertyNames covers String keys with String values, including those inherited
			// from default Properties, and each becomes one entry.
			for (String property : properties.stringPropertyNames()) {
				configEntries.add(new ConfigEntry(property, properties.getProperty(property)));
			}

			try (org.apache.kafka.clients.admin.AdminClient adminClient = org.apache.kafka.clients.admin.AdminClient.create(config.createPropeties())) {

				// alterConfigs replaces the topic's whole override set with these entries, so an
				// override not listed in properties falls back to the default. The wait is the admin client wait, and
				// a timeout, like any other failure, is rethrown as AdminOperationException with its
				// cause.
				adminClient
						.alterConfigs(
								Collections.singletonMap(new ConfigResource(ConfigResource.Type.TOPIC, topic), new org.apache.kafka.clients.admin.Config(configEntries)))
						.all()
						.get(kafkaAdminClientGetTimeoutMs, TimeUnit.MILLISECONDS);
			}

			return;

		} catch (Exception e) {

			// Validation errors are thrown before this try, so only the alter step is wrapped
			// here.
			throw new AdminOperationException("Unable to update configuration for topic: " + topic, e);
		}
	}


	/**
	 * Any exception is reported through its message in
	 * the returned string rather than thrown, and the record is saved only after the change
	 * succeeds.
	 */
	public String updateTopicConfig(TopicConfig topicConfig){

		zkUtils = configurationUtils.createZkUtils(Config.clusterUrl);
		String responseMessage = "";
		try {
			if (AdminUtils.topicExists(zkUtils,topicConfig.getName())) {
				// Writes the overrides through ZooKeeper, then stamps the record with the
				// ZooKeeper server string before saving it.
				AdminUtils.changeTopicConfig(zkUtils, topicConfig.getName(), topicConfig.getConfigs());
				topicConfig.setClusterUrl(zkUtils.zkConnection().getServers());
				topicService.save(topicConfig);
				responseMessage="topic config update sucessfully";
			}else {
				responseMessage="topic not found";
			}

		}catch (Exception ex){
			// The exception message becomes the response, which may be null for exceptions without
			// one.
			ex.printStackTrace();
			responseMessage = ex.getMessage();

		}
		return responseMessage;
	}

	public Set<TopicAndPartition> getPartitions1(String topic) {

		// Uses the admin client describe, not ZooKeeper, so it does not depend on the zkUtils
		// field.
		return getPartitions(Collections.singleton(topic));
	}

	private Set<TopicAndPartition> getPartitions(Collection<String> topics) {

		Set<TopicAndPartition> partitions = new HashSet<>();
		for (final TopicDescription topicDescription : getTopicDescriptions(topics)) {
			for (final org.apache.kafka.common.TopicPartitionInfo partition : topicDescription.partitions()) {
				// Each described partition becomes a TopicAndPartition keyed by topic name and
				// partition number.
				partitions.add(new TopicAndPartition(topicDescription.name(), partition.partition()));
			}
		}

		return Collections.unmodifiableSet(partitions);
	}

	/**
	 * Any failure, including the admin client timeout, becomes an AdminOperationException without the
	 * original cause.
	 */
	private Collection<TopicDescription> getTopicDescriptions(Collection<String> topics) {

		try {
			final Map<String, TopicDescription> topicDescriptions;
			try (org.apache.kafka.clients.admin.AdminClient adminClient = org.apache.kafka.clients.admin.AdminClient.create(config.createPropeties())) {
				// all() fails as a whole if any requested topic cannot be described.
				topicDescriptions = adminClient
						.describeTopics(topics).all().get(kafkaAdminClientGetTimeoutMs, TimeUnit.MILLISECONDS);
			}

			if (topics.isEmpty()) {

			}

			return topicDescriptions.values();

		} catch (Exception e) {
			throw new AdminOperationException("Unable to describe Kafka topics");
		}
	}


	public void addTopicPartitions(final String topic, final int partitions) {

		if (StringUtils.isBlank(topic)) {
			throw new IllegalArgumentException("topic cannot be null, empty or blank");
		}

		// Counts of 1 or less are rejected before contacting the cluster.
		if (partitions <= 1)
			throw new IllegalArgumentException("partitions cannot be <= 1");

		try {

			try (org.apache.kafka.clients.admin.AdminClient adminClient = org.apache.kafka.clients.admin.AdminClient.create(config.createPropeties())) {
				// increaseTo sets the total count, not an increment. For example, a topic with 3
				// partitions and partitions 5 gains 2.
				adminClient
						.createPartitions(Collections.singletonMap(topic, NewPartitions.increaseTo(partitions))).all()
						.get(kafkaAdminClientGetTimeoutMs, TimeUnit.MILLISECONDS);
			}

		} catch (Exception e) {

			// The future's ExecutionException carries the broker error as its cause, which is
			// inspected here.
			Throwable throwable = e.getCause();

			if (!(throwable instanceof InvalidPartitionsException)) {// ignore the case that partitions <= current number
																		// of partitions
				throw new AdminOperationException("Unable to add partitions to topic: " + topic, e);
			}
		}

		// Polling runs even when InvalidPartitionsException was ignored. A topic already holding 8
		// partitions with a request for 5 never matches, so the call throws the timeout after the
		// full wait.
		long start = System.currentTimeMillis();

		boolean operationCompleted;

		do {

			try {

				Thread.sleep(operationSleep);

			} catch (InterruptedException e) {

				throw new AdminOperationException("Interrupted waiting for partitions to be added to topic: " + topic,
						e);
			}

			// Each check opens a fresh admin client through getPartitions1.
			operationCompleted = topicHasPartitions(topic, partitions);

		} while (!operationCompleted && !operationTimedOut(start));

		if (!operationCompleted) {

			throw new AdminOperationException("Timeout waiting for partitions to be added to topic: " + topic);
		}
	}

	private boolean topicHasPartitions(final String topic, final int partitions) {

		// Requires an exact match, not at least the requested count.
		return getPartitions1(topic).size() == partitions;
	}

	private boolean operationTimedOut(final long start) {

		// An elapsed time of operationTimeout or more counts as timed out.
		return System.currentTimeMillis() - start >= operationTimeout;
	}

	public Set<TopicAndPartition> getPartitions(final String topic) {

		// Reads every partition in the cluster and filters, so the cost grows with the cluster,
		// not the topic.
		return Collections
				.unmodifiableSet(
						getPartitions().stream()
								.filter(p -> p.topic().equals(topic))
								.collect(Collectors.toSet()));
	}

	public Set<TopicAndPartition> getPartitions() {

		final long start = System.currentTimeMillis();

		while (true) {

			try {
				// A missing ZooKeeper node is retried after a sleep until the wait passes; any
				// other ZkException fails at once.
				return Collections.unmodifiableSet(convertToJavaSet(zkUtils.getAllPartitions().iterator()));
			} catch (final ZkNoNodeException e) {
				try {
					Thread.sleep(operationSleep);
				} catch (final InterruptedException interruptedException) {
					throw new AdminOperationException("Interrupted while getting partitions", interruptedException);
				}
				// The timeout is checked only after sleeping, so the last retry may overrun the
				// limit by up to one sleep.
				if (operationTimedOut(start)) {

					throw new AdminOperationException("Operation timed out trying to get partitions");
				}
			} catch (final ZkException e) {
				throw new AdminOperationException("Unable to retrieve all partitions", e);
			}
		}
	}

	/**
	 * Drains a Scala iterator into a Java set; duplicates collapse, and the returned set cannot be
	 * modified.
	 */
	static <E> Set<E> convertToJavaSet(final Iterator<E> iterator) {

		final Set<E> set = new HashSet<>();
		while (iterator.hasNext()) {
			set.add(iterator.next());
		}
		return Collections.unmodifiableSet(set);
	}

	private boolean topicExists(String topic) {

		// Internal topics are included in the listing, so they also count as existing.
		return getTopics().contains(topic);
	}

	public void deleteTopic(String topic) {

		if (StringUtils.isBlank(topic)) {
			throw new IllegalArgumentException("topic cannot be null, empty or blank");
		}

		try {

			try (org.apache.kafka.clients.admin.AdminClient adminClient = org.apache.kafka.clients.admin.AdminClient.create(config.createPropeties())) {
				// The delete request is awaited with the admin client wait before polling starts.
				adminClient.deleteTopics(Collections.singleton(topic)).all()
						.get(kafkaAdminClientGetTimeoutMs, TimeUnit.MILLISECONDS);
			}

			long start = System.currentTimeMillis();

			boolean operationCompleted = false;

			do {

				try {
					Thread.sleep(operationSleep);
				} catch (InterruptedException e) {
					throw new AdminOperationException("Interrupted waiting for topic " + topic + " to be deleted", e);
				}

				// Completion means the topic no longer appears in a fresh listing.
				operationCompleted = !topicExists(topic);

			} while (!operationCompleted && !operationTimedOut(start));

			if (!operationCompleted) {
				throw new AdminOperationException("Timeout waiting for topic " + topic + " to be deleted");
			}

		} catch (Exception e) {

			// The timeout and interrupt exceptions from the loop are also caught here and
			// rewrapped. A wrapped UnknownTopicOrPartitionException is swallowed, since the topic
			// is already absent.
			Throwable throwable = e.getCause();

			if (!(throwable instanceof UnknownTopicOrPartitionException)) { // exception because topic does not exist
				throw new AdminOperationException("Unable to delete topic: " + topic, e);
			}
		}
	}




	public Set<String> getTopics() {

		try {

			Set<String> topics;
			try (org.apache.kafka.clients.admin.AdminClient adminClient = org.apache.kafka.clients.admin.AdminClient.create(config.createPropeties())) {
				// listInternal(true) includes internal topics in the returned names.
				topics = adminClient.listTopics(new ListTopicsOptions().listInternal(true))
						.names().get(kafkaAdminClientGetTimeoutMs, TimeUnit.MILLISECONDS);
			}

			if (topics.isEmpty()) {

			}

			return Collections.unmodifiableSet(topics);

		} catch (Exception e) {

			throw new AdminOperationException("Unable to list Kafka topics", e);
		}
	}

	public List<String> generateReassignPartition(ReassignWrapper reassignWrapper) {
		// Broker ids become a Scala Seq to limit placement to those brokers.
		Seq brokerSeq = JavaConverters.asScalaBufferConverter(reassignWrapper.getBrokers()).asScala();
		zkUtils = configurationUtils.createZkUtils(Config.clusterUrl);
		// Enforced rack awareness builds the broker metadata used for placement.
		Seq<BrokerMetadata> brokerMetadatas = AdminUtils.getBrokerMetadatas(zkUtils, RackAwareMode.Enforced$.MODULE$, Option.apply(brokerSeq));
		List<String> plans = new ArrayList<>();
		Map<String, scala.collection.Map<Object, Seq<Object>>> topicAssignments = JavaConversions.mapAsJavaMap(
				zkUtils.getPartitionAssignmentForTopics(JavaConverters.asScalaBufferConverter(reassignWrapper.getTopics()).asScala()));
		// Each topic keeps its partition count and replication factor, its replicas spread over the given brokers.
		for (String topic : reassignWrapper.getTopics()) {
			// This map goes from partition to current replicas; a topic with no assignment in
			// ZooKeeper gives null here and fails on size().
			scala.collection.Map<Object, Seq<Object>> current = topicAssignments.get(topic);
			scala.collection.mutable.HashMap<TopicAndPartition, Seq<Object>> plan = new scala.collection.mutable.HashMap<>();
			Map<Object, Seq<Object>> assignment = JavaConversions.mapAsJavaMap(
					AdminUtils.assignReplicasToBrokers(brokerMetadatas, current.size(), current.head()._2().size(), -1, -1));
			for (Map.Entry<Object, Seq<Object>> partition : assignment.entrySet()) {
				// Partition keys come back as boxed objects and are cast to Integer for
				// TopicAndPartition.
				plan.put(new TopicAndPartition(topic, (Integer) partition.getKey()), partition.getValue());
			}
			// Each topic's plan is formatted as a separate reassignment JSON string.
			plans.add(ZkUtils.formatAsReassignmentJson(plan));
		}
		return plans;
	}

	public void writePreferredReplicaElectionData(List<PartitionInfo> partitionInfoList) throws JsonProcessingException {
		zkUtils = configurationUtils.createZkUtils(Config.clusterUrl);
		scala.collection.mutable.HashSet<TopicAndPartition> scalaPartitionInfoSet = new scala.collection.mutable.HashSet<>();
		for (PartitionInfo javaPartitionInfo :partitionInfoList){
			// Each PartitionInfo is reduced to its topic and partition number.
			scalaPartitionInfoSet.add(new TopicAndPartition(javaPartitionInfo.topic(),javaPartitionInfo.partition()));
		}
		String zkPath = ZkUtils.PreferredReplicaLeaderElectionPath();
		// Creating the preferred-replica election node with these partitions asks the controller
		// to move leadership to the preferred replicas.
		zkUtils.createPersistentPath(zkPath, ZkUtils.preferredReplicaLeaderElectionZkData(scalaPartitionInfoSet), zkUtils.defaultAcls(zkPath));
	}

	public List<PartitionInfo> getPartitionInfoList(String topicName) {
		// A short-lived consumer returns the topic's raw partition metadata and is closed in
		// finally.
		KafkaConsumer consumer = new KafkaConsumer(config.createPropeties());
		try {
			return consumer.partitionsFor(topicName);
		} finally {
			consumer.close();
		}
	}



	public static String mapToJson(Object obj) throws JsonProcessingException {
		// A new ObjectMapper is built on every call.
		ObjectMapper objectMapper = new ObjectMapper();
		return objectMapper.writeValueAsString(obj);
	}

	/**
	 * Topics are validated, extended through addTopicPartitions and awaited in list order; the first
	 * blank name, count of 1 or less, failure or timeout stops the rest. Each topic must reach exactly
	 * its configured count within the wait.
	 */
	public void addPartitionsTopics(List<TopicConfig> topicConfigs) {
		// Rebuilds the shared zkUtils before processing the list.
		zkUtils = configurationUtils.createZkUtils(Config.clusterUrl);
		for (TopicConfig topicDetail:topicConfigs){
			if (StringUtils.isBlank(topicDetail.getName())) {
				throw new IllegalArgumentException("topic cannot be null, empty or blank");
			}

			if (topicDetail.getNumPartitions() <= 1)
				throw new IllegalArgumentException("partitions cannot be <= 1");

			// This call already polls until the count matches or times out, so the loop below adds
			// at least one more sleep per topic.
			addTopicPartitions(topicDetail.getName(), topicDetail.getNumPartitions());

			long start = System.currentTimeMillis();

			boolean operationCompleted = false;

			do {

				try {

					Thread.sleep(operationSleep);

				} catch (InterruptedException e) {

					throw new AdminOperationException("Interrupted waiting for partitions to be added to topic: " + topicDetail.getName(),
							e);
				}

				// The count was just seen by addTopicPartitions, so this check normally passes on
				// its first try.
				operationCompleted = topicHasPartitions(topicDetail.getName(), topicDetail.getNumPartitions());

			} while (!operationCompleted && !operationTimedOut(start));

			if (!operationCompleted) {

				throw new AdminOperationException("Timeout waiting for partitions to be added to topic: " + topicDetail.getName());
			}
		}

	}
}
