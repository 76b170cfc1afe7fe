/*
 * Serves a REST API under /api that reads a ZooKeeper tree. One endpoint returns every top-level
 * znode with its descendants nested inside it, and another returns one znode's data as text. Each
 * call opens its own connection through ConfigurationUtils and closes it in finally. The recursive
 * walk opens a further connection for each node it visits. Paths travel without a leading slash,
 * and "/" is prepended before each ZooKeeper call.
 */
package com.quatalix.edp.zookeeper.controller;

import com.quatalix.edp.kafka.config.ConfigurationUtils;
import com.quatalix.edp.zookeeper.entity.ZkChildNode;
import com.quatalix.edp.zookeeper.entity.ZkNode;
import com.quatalix.edp.zookeeper.utils.ResponseStatus;
import com.quatalix.edp.zookeeper.utils.ResponseWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooKeeper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api")
@RestController
public class ZkController {

	@Autowired
	private ConfigurationUtils configurationUtils;

	@RequestMapping(value = "/getAllZkNodes", method = RequestMethod.GET)
	public List<ZkNode> getAllZkNodes() throws IOException, KeeperException, InterruptedException {
		ZooKeeper zk = configurationUtils.connection();
		List<ZkNode> zknodes = new ArrayList<>();
		try {
			// Passing false registers no watcher, so this is a one-off read.
			List<String> nodes = zk.getChildren("/", false);
			for (String nodeName : nodes) {
				ZkNode zkn = new ZkNode();
				zkn.setName(nodeName);
				// A top-level node's path is its bare name, for example "brokers".
				zkn.setPath(zkn.getName());
				// Builds the whole subtree before the next sibling, while this root connection
				// stays open.
				zkn.setZkchildnode(getChildernNode(zkn.getName()));
				zknodes.add(zkn);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Failing to list the root rethrows wrapped, so no partial list is returned.
			throw new IllegalStateException("Failed to list ZooKeeper nodes", ex);
		} finally {
			zk.close();
		}
		return zknodes;
	}

	/**
	 * Takes a path without a leading slash, for example "brokers", and lists "/brokers". A child
	 * "ids" then gets the path "brokers/ids" and is walked as "/brokers/ids".
	 */
	public List<ZkChildNode> getChildernNode(String zknode) throws Exception {
		String path = "/" + zknode;
		String newPath = zknode;
		ZooKeeper zk = configurationUtils.connection();
		List<ZkChildNode> childs = new ArrayList<>();
		try {
			List<String> childNodes = zk.getChildren(path, false);
			for (String nodeName : childNodes) {
				ZkChildNode zkcn = new ZkChildNode();
				zkcn.setName(nodeName);
				zkcn.setPath(newPath + "/" + zkcn.getName());
				zkcn.setZkchildnode(getChildernNode(newPath + "/" + zkcn.getName()));
				childs.add(zkcn);
			}

		} catch (Exception e) {
			// Any error here is swallowed, so the subtree is cut short silently with only the
			// children gathered so far.
			return childs;
		} finally {
			zk.close();
		}
		return childs;
	}

	@RequestMapping(value = "/getChildDetail", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<String>> getLastChildInfo(@RequestParam("path") String path)
			throws IOException, KeeperException, InterruptedException {
		// Expects a path in the tree's form, for example "brokers/ids/0".
		String childPath = "/" + path;
		ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
		ZooKeeper zk = configurationUtils.connection();
		try {
			// The null Stat means the node's version metadata is not collected.
			byte[] data = zk.getData(childPath, false, null);
			// Bytes are decoded with the platform default charset.
			String childData = data != null ? new String(data) : null;
			if (childData != null) {
				responseStatus.setData(childData);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("detail found.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		} finally {
			zk.close();
		}
		// Always answers with HTTP 200, so callers must check the wrapper's status.
		return ResponseEntity.ok(responseStatus);
	}

}
