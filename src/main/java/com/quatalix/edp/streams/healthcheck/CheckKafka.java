/*
 * Builds health findings for one broker, or for all brokers of a cluster, from the designer model.
 * Each check returns a filled HelthCheckReport when its rule fails, with category "service",
 * component "Broker" and severity "High", and returns null when the rule passes or its input value
 * is absent. zookeeperHelthReport turns the null-or-report result of checkZookeepers into a set
 * for callers. checkZkSessionTimeout and checkUniqueBrkerId are public and are not called from
 * inside this class. The remaining check methods have empty bodies and report nothing.
 */
package com.quatalix.edp.streams.healthcheck;

import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.HelthCheckReport;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Health checks for the brokers of a solution cluster
 * (Solution ---> Cluster ----> Broker).
 */

@Component
public class CheckKafka {

    /**
     * Collects the zookeeper related health report of a broker.
     */
    public Set<HelthCheckReport> zookeeperHelthReport(Broker broker,Cluster cluster){
        Set<HelthCheckReport> helthCheckReports=new HashSet<>();
        // The set stays empty when the check passes, because checkZookeepers returns null then. The
        // cluster argument is not read.
        HelthCheckReport helthCheckReport=checkZookeepers(broker);
        if(helthCheckReport!=null){
            helthCheckReports.add(helthCheckReport);
        }
        return helthCheckReports;
    }

    /**
     * 
     * @return a report when the broker connects to a single zookeeper node, otherwise null
     * 
     */

    public HelthCheckReport checkZookeepers(Broker broker){
        HelthCheckReport helthCheckReport=new HelthCheckReport();
        if(broker.getKafkaZookeeperConnect()!=null){
        // Splitting on commas counts the listed nodes: "zk1:2181" gives one element and is
        // reported, while "zk1:2181,zk2:2181" gives two and passes. An empty string also splits to
        // one element and is reported. A null connect string skips the check and returns null.
        String[] zookeeperConnect=broker.getKafkaZookeeperConnect().split(",");
        if(zookeeperConnect.length<=1){
            helthCheckReport.setCategroy("service");
            helthCheckReport.setComponent("Broker");
            helthCheckReport.setSeverity("High");
            helthCheckReport.setWarning("Broker having zookeeper connect issue");
            helthCheckReport.setRecommendation("Broker should have multiple zookeeper nodes");
            helthCheckReport.setCurrentValue(broker.getKafkaZookeeperConnect());
            helthCheckReport.setExpectedValue("more than 2 zookeeper nodes required");
            return helthCheckReport;
        }
        }
        return null;
    }

    public HelthCheckReport checkZkSessionTimeout(Broker broker){
        HelthCheckReport helthCheckReport=new HelthCheckReport();
        // The null test must come first, because the comparison and the later toString unbox the
        // value. The bound is inclusive: 12000 is reported and 12001 passes.
        if(broker.getKafkaZookeeperConnectionTimeoutMs()!=null && broker.getKafkaZookeeperConnectionTimeoutMs()<=12000){
            helthCheckReport.setCategroy("service");
            helthCheckReport.setComponent("Broker");
            helthCheckReport.setSeverity("High");
            helthCheckReport.setWarning("Zookeeper session timeout is not good");
            helthCheckReport.setRecommendation("it should have more than 12000");
            helthCheckReport.setCurrentValue(broker.getKafkaZookeeperConnectionTimeoutMs().toString());
            helthCheckReport.setExpectedValue("more than 12000");
            return helthCheckReport;
        }
        return null;
    }

    /**
     * 
     * as per best practices the broker id should be unique for each broker .
     * 
     */
    public HelthCheckReport checkUniqueBrkerId(Cluster cluster){
        HelthCheckReport helthCheckReport=new HelthCheckReport();
        // An empty broker list skips the scan and returns null, so a cluster with no brokers never
        // gets a duplicate report.
        if(!cluster.getBroker().isEmpty()){
        boolean isDublicate=false;
        // Every ordered pair is compared, so the scan costs n squared comparisons and does not
        // stop at the first match. The != test compares references, which keeps a broker from
        // matching itself. Example: IDs 1, 2, 1 set the flag when the first and third entries
        // meet.
        for(Broker broker :cluster.getBroker()){
            for(Broker otherBroker: cluster.getBroker()){
                // Objects.equals treats two brokers whose IDs are both null as duplicates, and it
                // avoids a NullPointerException on those IDs.
                if(broker!=otherBroker && Objects.equals(broker.getKafkaBrokerId(), otherBroker.getKafkaBrokerId()))
                isDublicate=true;
            }
        }
        if(isDublicate!=false){
            helthCheckReport.setCategroy("service");
            helthCheckReport.setComponent("Broker");
            helthCheckReport.setSeverity("High");
            helthCheckReport.setWarning("Dublicate Broker Id not allowed in cluster");
            helthCheckReport.setRecommendation("Broker Id should have unique");
            // No current value is set on this report, unlike the other checks, because a duplicate
            // is a property of the whole cluster and not of one broker's value.
            helthCheckReport.setExpectedValue("set unique integer ID for each broker");
            return helthCheckReport;
        }
    }
        return null;
    }

    public void checkLogsDir() {

    }

    public void checkAdvertisedListeners() {

    }

    public void checkDefNumPartitions() {

    }

    public void checkDefRepFactor() {

    }

    public void checkMinInSyncRep() {

    }

    public void checkCompression() {

    }

    public void checkLogRetention() {

    }

    public void checkNumRecoveryThreads() {

    }

    public void checkMaxMessageLen() {

    }

    public void checkReplicaFetchMaxBytes() {

    }

    public void checkAutoCreateTopic() {

    }

    public void checkAutoLeaderRebalance() {

    }

    public void checkLogFlushInterval() {

    }

    public void checkIoNetThreads() {

    }

    public void checkQueuedMaxRequests() {

    }

    public void checkQueuedMaxReqBytes() {

    }

    public void checkNumReplicaFetchers() {

    }

    public void checkRackAwareness() {

    }

    public void checkLogMessageFormatVersion() {

    }

    public void checkCustomDoc() {

    }

    public void checkLogRotation() {

    }

    public void checkLogTools() {

    }

    public void checkJvm() {

    }
}
