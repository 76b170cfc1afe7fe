package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Security.
 */
public class CheckSecurity {

    /**
     * If Configuring SSL's you achieve both Authorization and security. This is because
     * SSL (Secure Sockets Layer) not only encrypts the communication channels Between Clients and Brokers,
     * but also proivdes Kafka Broker a Mechanisms to Authenticate a Client.
     */
    public void checkEncryption() {

    }

    /**
     * JKS (Java Key Stores) Means "( Default value and Truststore is used by Clients and Brokers
     * to Verify the authenticity of the Client or Broker with which it Connects)."
     * Features require SSL RSEC, Replicator, CCC on a dedicated Control Center Cluster.
     */
    public void checkTruststore() {

    }

    /**
     * Server Side Authentication helps the Clients to be ensured that they are reading and
     * writing Data to the Correct Broker. This is particularly critical for use cases which
     * include multi-tenancy. The use of SSL for connection Encryption is mandatory.
     */
    public void checkAuthentication() {

    }

    /**
     * Configure ACLs to track specific systems and people Who are the Actions on the Cluster.
     * Blackouts occur when actions are performed by a system/user. Document all ACLs for future
     * HA clusters and Manage ACLs for SDLC advancements. Authorisation is enforced by an
     * Authoriser. Start With the DefaultAuthorizer, which is Based on ACL's (Access Control Lists).
     * Use Replicator Secutity extension for Replicating ACL.
     */
    public void checkAuthorization() {

    }

    /**
     * ZooKeeper Authentication is Provided Using SASL
     */
    public void checkZkAuth() {

    }

    /**
     * Takes no input and returns no report, like every other check in this class.
     */
    public void checkFirewall() {

    }
}
