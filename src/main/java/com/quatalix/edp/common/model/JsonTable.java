package com.quatalix.edp.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabular data for the UI: the column names, their types, and the rows.
 */
public class JsonTable {

	private String[] header;
	private String[] type;
	private List<String[]> body = new ArrayList<>();

	public String[] getHeader() {
		return header;
	}

	public void setHeader(String[] header) {
		this.header = header;
	}

	public String[] getType() {
		return type;
	}

	public void setType(String[] type) {
		this.type = type;
	}

	public List<String[]> getBody() {
		return body;
	}

	public void setBody(List<String[]> body) {
		this.body = body;
	}
}
