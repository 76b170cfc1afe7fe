/*
 * Holds a mutable pairing of a parent ConfigTask with its child; the constructor sets both, and
 * setters can replace either later.
 */
package com.quatalix.edp.workflow.runner.model;

public class TaskPair {
	ConfigTask parent =null;
	ConfigTask child =null;
	
	
	/**
	 * Either argument may be null, since nothing here checks it.
	 */
	public TaskPair(ConfigTask parent, ConfigTask child) {
		super();
		this.parent = parent;
		this.child = child;
	}
	public ConfigTask getParent() {
		return parent;
	}
	public void setParent(ConfigTask parent) {
		this.parent = parent;
	}
	public ConfigTask getChild() {
		return child;
	}
	public void setChild(ConfigTask child) {
		this.child = child;
	}

	
}
