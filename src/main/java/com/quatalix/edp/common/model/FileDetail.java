/*
 * Holds a name, a size and a directory flag, all fixed at construction. SftpClient.listFiles fills
 * them from each entry's SFTP attributes.
 */
package com.quatalix.edp.common.model;

/**
 * An entry of a remote folder listing.
 */
public class FileDetail {

	private final String name;
	private final long size;
	private final boolean directory;

	public FileDetail(String name, long size, boolean directory) {
		this.name = name;
		this.size = size;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public boolean isDirectory() {
		return directory;
	}
}
