package com.quatalix.edp.gcs.helper;

import java.util.Date;

/**
 * An object of a GCS bucket: the common FileObject (name, size, created) plus its last update time.
 */
public class FileObject extends com.quatalix.edp.common.model.FileObject {

	private Date lastProfiled;

	public Date getLastProfiled() {
		return lastProfiled;
	}

	public void setLastProfiled(Date lastProfiled) {
		this.lastProfiled = lastProfiled;
	}
}
