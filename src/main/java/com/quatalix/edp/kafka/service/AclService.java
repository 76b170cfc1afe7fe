/*
 * Puts Kafka's ZooKeeper-backed SimpleAclAuthorizer behind synchronized methods that convert
 * between Scala and Java sets and maps. The authorizer is created on first use and rebuilt
 * whenever Config.clusterUrl no longer matches the ZooKeeper address it was built with; the old
 * one is closed first. close also runs when the bean is destroyed.
 */
package com.quatalix.edp.kafka.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.PreDestroy;

import com.quatalix.edp.kafka.config.Config;

import kafka.security.auth.Acl;
import kafka.security.auth.Resource;
import kafka.security.auth.SimpleAclAuthorizer;

import org.apache.kafka.common.security.auth.KafkaPrincipal;
import org.springframework.stereotype.Service;

import scala.collection.JavaConverters;

/**
 * The ACLs the brokers' SimpleAclAuthorizer keeps in ZooKeeper (the ZooKeeper Config points at), with Java
 * collections.
 */
@Service
public class AclService {

	/**
	 * authorizer and zookeeper change together, and only inside synchronized methods, so they
	 * always describe the same connection.
	 */
	private SimpleAclAuthorizer authorizer;

	private String zookeeper;

	private synchronized SimpleAclAuthorizer authorizer() {
		// Config.clusterUrl is read on every call, so changing it redirects the next call; a null
		// value makes this equals call throw NullPointerException.
		if (authorizer == null || !Config.clusterUrl.equals(zookeeper)) {
			// The old authorizer is closed before it is replaced, which releases its ZooKeeper
			// connection.
			close();
			SimpleAclAuthorizer a = new SimpleAclAuthorizer();
			// Only zookeeper.connect is supplied, so every other setting keeps the authorizer's
			// default.
			a.configure(Collections.singletonMap("zookeeper.connect", Config.clusterUrl));
			authorizer = a;
			zookeeper = Config.clusterUrl;
		}
		return authorizer;
	}

	public synchronized Set<Acl> getAcls(Resource resource) {
		// asJava returns a read-only Java view of the Scala set, and changing it throws
		// UnsupportedOperationException.
		return JavaConverters.setAsJavaSetConverter(authorizer().getAcls(resource)).asJava();
	}

	public synchronized Map<Resource, Set<Acl>> getAcls(KafkaPrincipal principal) {
		return toJava(authorizer().getAcls(principal));
	}

	public synchronized Map<Resource, Set<Acl>> getAcls() {
		return toJava(authorizer().getAcls());
	}

	public synchronized void addAcls(Set<Acl> acls, Resource resource) {
		// toSet turns the wrapped Java set into the immutable Scala Set that the authorizer
		// expects.
		authorizer().addAcls(JavaConverters.asScalaSetConverter(acls).asScala().toSet(), resource);
	}

	public synchronized boolean removeAcls(Set<Acl> acls, Resource resource) {
		return authorizer().removeAcls(JavaConverters.asScalaSetConverter(acls).asScala().toSet(), resource);
	}

	public synchronized boolean removeAcls(Resource resource) {
		return authorizer().removeAcls(resource);
	}

	/**
	 * Copies the map into a new HashMap, but each value is still a read-only view of its Scala
	 * set.
	 */
	private static Map<Resource, Set<Acl>> toJava(scala.collection.immutable.Map<Resource, scala.collection.immutable.Set<Acl>> acls) {
		Map<Resource, Set<Acl>> result = new HashMap<>();
		JavaConverters.mapAsJavaMapConverter(acls).asJava()
				.forEach((r, s) -> result.put(r, JavaConverters.setAsJavaSetConverter(s).asJava()));
		return result;
	}

	/**
	 * Runs when the bean is destroyed, and is called again before each rebuild; a second call does
	 * nothing because authorizer is already null.
	 */
	@PreDestroy
	public synchronized void close() {
		if (authorizer != null) {
			authorizer.close();
			authorizer = null;
		}
	}
}
