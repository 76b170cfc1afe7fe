/*
 * Holds shared workflow constants: target folder and bucket names, a model size limit, rows per
 * part file, error file naming and local output paths.
 */
package com.quatalix.edp.db.workflow.entity;

public class GlobalDefs {
    public static final String TARGET_FOLDER = "ww";
    /**
     * 10^11 bytes, 100 decimal gigabytes; the L suffix is required because the value exceeds int
     * range.
     */
    public static final long SMALL_MODEL_SIZE_BYTES = 100000000000L; // 100GB
    public static final String TARGET_S3_BUCKET = "vserve.dmp";
    public static final String FILE_END_MARKER = "DEADBEEF";
    public static final int NUM_ROWS_IN_PART_FILE = 200000;

    public static final String ERROR_FILE_EXTN = ".dat.err";

    public static final String COLUMN_ERROR_DETAILS = "Error Details";

    public static final String LOCAL_OUTPUT_FOLDER = "/MyVen/";
    /**
     * Resolves to /MyVen/data/, so changing LOCAL_OUTPUT_FOLDER moves the landing folder with it.
     */
    public static final String LANDING_FOLDER = LOCAL_OUTPUT_FOLDER + "data/";
}
