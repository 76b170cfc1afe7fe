package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Deployment.
 */
public class CheckDeployment {

    /**
     * Binary versions should be consistent across all nodes in the cluster.
     */
    public void checkConsistentVersion() {

    }

    /**
     * Have appropriate deployment tool to automate the deployment of Confluent Platform in accordance with DevOps.
     * (Ansible, Puppet, Chef, and SaltStack)
     */
    public void checkDevopsTool() {

    }

    /**
     * Have a Strategy to Upgrade Kafka Cluster in Rolling Manner
     */
    public void checkRollingDeployment() {

    }

    /**
     * Have a Strategy to include clustered shutdowns in planned outages
     */
    public void checkShutdown() {

    }

    /**
     * Colocation strategy should be accomplished with other Application's or
     * other Confluent Platform components deployment.
     */
    public void checkColocation() {

    }

    /**
     * Implement a deployment Strategy Consistent with Auto Scaling Group in K8 and Native Docker
     */
    public void checkK8() {

    }

    /**
     * Adopt the Confluent Platform on a cloud platform that is supported by Confluent or choose to deploy
     * on-premises.
     */
    public void checkDocker() {

    }

    /**
     * Deploy Bootstrap servers and ZK on stable references, such as elastic IP or DNS
     */
    public void checkBootstrapDiscovery() {

    }

    /**
     * Security Considerations Should be documented when use public cloud
     */
    public void checkPublicCloud() {

    }
}
