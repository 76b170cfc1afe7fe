/*
 * Holds one top-level ZooKeeper node, whose path equals its name, with its descendants nested as
 * ZkChildNode objects that carry full paths.
 */
package com.quatalix.edp.zookeeper.entity;

import java.util.ArrayList;
import java.util.List;

public class ZkNode {
	String name;
	String path;
	List<ZkChildNode> zkchildnode = new ArrayList<ZkChildNode>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ZkChildNode> getZkchildnode() {
		return zkchildnode;
	}

	public void setZkchildnode(List<ZkChildNode> zkchildnode) {
		this.zkchildnode = zkchildnode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
