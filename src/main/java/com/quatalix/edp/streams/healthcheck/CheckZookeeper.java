package com.quatalix.edp.streams.healthcheck;

import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.HelthCheckReport;
import com.quatalix.edp.streams.designer.model.Zookeeper;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * Minimal health checks for zookeeper such as
 * Quorum,tike time FQDN.
 */

@Component
public class CheckZookeeper {
    
    private static final Pattern fqdnPattern = Pattern.compile("(?=^.{1,254}$)(^(?:(?!\\d+\\.|-)[a-zA-Z0-9_\\-]{1,63}(?<!-)\\.?)+(?:[a-zA-Z]{2,})$)", Pattern.CASE_INSENSITIVE);
   
    /**
     * this method provide minimal health report for zookeeper ensemble 
     * that includes checking the FQDN and the tick time
     * 
     */
        public Set<HelthCheckReport> zookeeperHelthReport(Zookeeper zookeeper ,Cluster cluster){
            // Both checks return null on a pass. HashSet keeps a single null, which is removed
            // before returning, so a clean ensemble gives an empty set.
            Set<HelthCheckReport> helthCheckReports=new HashSet<>();
            helthCheckReports.add(checkFqdn(zookeeper));
            helthCheckReports.add(checkTikeTime(zookeeper));
            helthCheckReports.remove(null);
            return helthCheckReports;
        }

    /**
     * tick time minimuu should be more than 2000(means 2 second)
     * @param zookeeper
     * @return
     * HelthCheckReport report
     */
    public HelthCheckReport checkTikeTime(Zookeeper zookeeper){
        HelthCheckReport helthCheckReport=new HelthCheckReport();
        // The tick time must be non-null, since it is unboxed here. 1999 is reported and 2000
        // passes.
        if(zookeeper.getZookeeperTickTime()<2000){
            helthCheckReport.setCategroy("service");
            helthCheckReport.setComponent("Zookeeper");
            helthCheckReport.setSeverity("High");
            helthCheckReport.setWarning("tick time having proble");
            helthCheckReport.setRecommendation("tick time should be gretter than 2000");
            helthCheckReport.setCurrentValue(zookeeper.getZookeeperTickTime().toString());
            helthCheckReport.setExpectedValue("more than 2000");
            return helthCheckReport;
        }
        return null;
    }
    
    /**
     * cluster total zookeeper nodes should be odd to achive highavability.
     * @param zookeeper
     * @return
     */
    public HelthCheckReport checkQuorum(Zookeeper zookeeper){
        return null;
    }

    /**
     * each zookeper should be reachble with hostname and port and should have unique fqdn
     * and routabel 
     * @param zookeeper
     * @return
     */
    public HelthCheckReport checkFqdn(Zookeeper zookeeper){
        HelthCheckReport helthCheckReport=new HelthCheckReport();
        if(!isEnsembleFQDN(zookeeper.getZookeeperServers())) {
            helthCheckReport.setCategroy("service");
            helthCheckReport.setComponent("Zookeeper");
            helthCheckReport.setSeverity("High");
            helthCheckReport.setWarning("domain name is not currect");
            helthCheckReport.setRecommendation("please correct domain name ex 999.999.999.999");
            return helthCheckReport;
        }
        return null;
    }

    public void checkHardware(){

    }

    private static boolean isEnsembleFQDN(String servers) {
        if (servers == null) {
            return false;
        }
        for (String server : servers.split("[,;]")) {
            String host = server.trim();
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            if (!isFQDN(host)) {
                return false;
            }
        }
        return true;
    }
   
    /**
     * use jvm verion 64 bit
     */
    public void checkJvm(){

    }
    /**
     * zookeeper should have sperate disk mounted from other componet
     */
    public void checkSsd(){

    }
    /**
     * other componet should not deploye in same zookeeper machine
     */
    public void checkColocation(){

    }

    public static boolean isFQDN(String fqdnVal) {

        try {
            Matcher matcher = fqdnPattern.matcher(fqdnVal);

            // matches() needs the whole string to fit the pattern, so "zk1.example.com:2181" or a
            // comma-separated list returns false.
            return matcher.matches();

        } catch (Exception exception) {
            // invalid input (e.g. null) is treated as not a FQDN
        }

        return false;

    }    



}
