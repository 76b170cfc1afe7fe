/*
 * Jackson bean for a table's storage settings: lists of partitions, serde properties and table
 * properties, plus format, table type, location, row format and serde strings. JSON keys with no
 * matching property are skipped rather than failing the read. Getters return the stored list
 * objects themselves, so changes a caller makes to them are seen by this object.
 */
package com.quatalix.edp.db.helper.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataStoreProperties {
	/**
	 * Each of the three lists stays null until its setter is called or JSON supplies it, so
	 * readers must check for null before iterating.
	 */
	private ArrayList<Partition> partitions;
	private ArrayList<Param> serdeProperties;
	private ArrayList<Param> tableProperties;
	private String format;
	private String tableType;
	private String location;
	private String rowFormat;
	private String serde;
	public ArrayList<Partition> getPartitions() {
		return partitions;
	}
	public void setPartitions(ArrayList<Partition> partitions) {
		this.partitions = partitions;
	}
	public ArrayList<Param> getSerdeProperties() {
		return serdeProperties;
	}
	public void setSerdeProperties(ArrayList<Param> serdeProperties) {
		this.serdeProperties = serdeProperties;
	}
	public ArrayList<Param> getTableProperties() {
		return tableProperties;
	}
	public void setTableProperties(ArrayList<Param> tableProperties) {
		this.tableProperties = tableProperties;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getTableType() {
		return tableType;
	}
	public void setTableType(String tableType) {
		this.tableType = tableType;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getRowFormat() {
		return rowFormat;
	}
	public void setRowFormat(String rowFormat) {
		this.rowFormat = rowFormat;
	}
	public String getSerde() {
		return serde;
	}
	public void setSerde(String serde) {
		this.serde = serde;
	}
}
