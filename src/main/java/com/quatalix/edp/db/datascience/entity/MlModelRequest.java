package com.quatalix.edp.db.datascience.entity;


/**
 * Body of the train request: the model name, its data and the version given to the new instance.
 */
public class MlModelRequest {

	private String model;
	private String data;
	private String version;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
