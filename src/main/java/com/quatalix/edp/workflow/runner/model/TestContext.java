package com.quatalix.edp.workflow.runner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Test switches of a run: task types to skip or to run only, and mock mode.
 */
public class TestContext {

	private List<TaskType> skipList = new ArrayList<TaskType>();
	private List<TaskType> onlyList = new ArrayList<TaskType>();
	private boolean isMock;

	public List<TaskType> getSkipList() {
		return skipList;
	}

	public void setSkipList(List<TaskType> skipList) {
		this.skipList = skipList;
	}

	public List<TaskType> getOnlyList() {
		return onlyList;
	}

	public void setOnlyList(List<TaskType> onlyList) {
		this.onlyList = onlyList;
	}

	public boolean getIsMock() {
		return isMock;
	}

	public void setIsMock(boolean isMock) {
		this.isMock = isMock;
	}

}
