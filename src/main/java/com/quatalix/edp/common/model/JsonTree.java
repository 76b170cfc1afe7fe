/*
 * A mutable tree node; nesting nodes in children builds the tree. The leaf flag is not derived
 * from children, so each must be set on its own, and children stays null until set.
 */
package com.quatalix.edp.common.model;

import java.util.List;

/**
 * A node of a tree for the UI.
 */
public class JsonTree {

	private String id;
	private String text;
	private boolean leaf;
	private List<JsonTree> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public List<JsonTree> getChildren() {
		return children;
	}

	public void setChildren(List<JsonTree> children) {
		this.children = children;
	}
}
