package com.quatalix.edp.gcs.helper;

/**
 * Rows read from a GCS object: the common JsonTable (header, type, body).
 */
public class JsonTable extends com.quatalix.edp.common.model.JsonTable {
}
