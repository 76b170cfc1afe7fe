package com.quatalix.edp.notebook.h2o.executor;

/**
 * The Enum FunctionExecutorType.
 */
public enum FunctionExecutorType {

	/** The java. */
	JAVA(""),
	/** The setup parse. */
	SETUP_PARSE("setupParse"),
	/** The import files. */
	IMPORT_FILES("importFiles"),
	/** The parse. */
	PARSE("parseFiles"),
	/** The get frame summary. */
	GET_FRAME_SUMMARY("getFrameSummary"),
	/** The get frame data. */
	GET_FRAME_DATA("getFrameData"),
	/** The get frames. */
	GET_FRAMES("getFrames"),
	/** The get models. */
	GET_MODELS("getModels"),
	/** The get model. */
	GET_MODEL("getModel"),
	/** The export model. */
	EXPORT_MODEL("exportModel"),
	/** The import model. */
	IMPORT_MODEL("importModel"),
	/** The inspect. */
	INSPECT_MODEL("inspect"),
	/** The delete model. */
	DELETE_MODEL("deleteModel"),
	/** The predict. */
	PREDICT("predict"),
	/** The get jobs. */
	GET_JOBS("getJobs"),
	/** The get grids. */
	GET_GRIDS("getGrids"),
	/** The get predictions. */
	GET_PREDICTIONS("getPredictions"),
	/** The build model. */
	BUILD_MODEL("buildModel"),
	/** The partial dependence build. */
	BUILD_PARTIAL_DEPENDENCE("buildPartialDependence");

	/** The prefix. */
	private final String prefix;

	/**
	 * Instantiates a new function executor type.
	 *
	 * @param prefix
	 *            the prefix
	 */
	private FunctionExecutorType(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Gets the prefix.
	 *
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Gets the type.
	 *
	 * @param inputCode
	 *            the input code
	 * @return the type
	 */
	public static FunctionExecutorType getType(String inputCode) {
		FunctionExecutorType currentType = JAVA;

		// Only a space ends the prefix. A tab or newline after the first word does not, so
		// "getFrames\tx" resolves to JAVA.
		int spaceIndex = inputCode.indexOf(" ");
		// A space at index 0 or no space at all skips matching. A bare "getFrames" with nothing
		// after it therefore resolves to JAVA. A null inputCode throws NullPointerException at
		// indexOf.
		if (spaceIndex > 0) {
			String prefix = inputCode.substring(0, spaceIndex);
			for (FunctionExecutorType type : values()) {
				// Matching ignores case, so "IMPORTFILES path" gives IMPORT_FILES. JAVA's empty
				// prefix can never match here because the prefix is at least one character.
				if (type.getPrefix().equalsIgnoreCase(prefix)) {
					return type;
				}
			}
		}
		return currentType;
	}
}
