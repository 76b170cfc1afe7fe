package com.quatalix.edp.notebook.h2o.executor.factory;

import com.quatalix.edp.notebook.h2o.executor.FunctionExecutorType;
import com.quatalix.edp.notebook.h2o.executor.H2OExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.BuildModelExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.BuildPartialDependenceExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.DeleteModelExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.ExportModelExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.GetFrameData;
import com.quatalix.edp.notebook.h2o.executor.impl.GetFrameSummary;
import com.quatalix.edp.notebook.h2o.executor.impl.GetFramesExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.GetGridsExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.GetJobsExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.GetModelExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.GetModelsExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.GetPredictionsExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.ImportFilesExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.ImportModelExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.InspectModelExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.JavaExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.ParseExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.PredictExecutor;
import com.quatalix.edp.notebook.h2o.executor.impl.SetupParseExecutor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A factory for creating FunctionExecutor objects.
 */
@Component
public class FunctionExecutorFactory {

	/** The import files executor. */
	@Autowired
	private ImportFilesExecutor importFilesExecutor;

	/** The java executor. */
	@Autowired
	private JavaExecutor javaExecutor;

	/** The setup parse executor. */
	@Autowired
	private SetupParseExecutor setupParseExecutor;

	/** The parse executor. */
	@Autowired
	private ParseExecutor parseExecutor;

	/** The get frame summary. */
	@Autowired
	private GetFrameSummary getFrameSummary;

	/** The get frame data. */
	@Autowired
	private GetFrameData getFrameData;

	/** The build model executor. */
	@Autowired
	private BuildModelExecutor buildModelExecutor;

	/** The get models executor. */
	@Autowired
	private GetModelsExecutor getModelsExecutor;

	/** The get model executor. */
	@Autowired
	private GetModelExecutor getModelExecutor;

	/** The export model executor. */
	@Autowired
	private ExportModelExecutor exportModelExecutor;

	/** The import model executor. */
	@Autowired
	private ImportModelExecutor importModelExecutor;

	/** The inspect. */
	@Autowired
	private InspectModelExecutor inspectModelExecutor;

	/** The predict executor. */
	@Autowired
	private PredictExecutor predictExecutor;

	/** The delete model executor. */
	@Autowired
	private DeleteModelExecutor deleteModelExecutor;

	/** The get jobs executor. */
	@Autowired
	private GetJobsExecutor getJobsExecutor;

	/** The gets the predictions executor. */
	@Autowired
	private GetPredictionsExecutor getPredictionsExecutor;

	/** The gets the grids executor. */
	@Autowired
	private GetGridsExecutor getGridsExecutor;
	
	/** The gets the frames executor. */
	@Autowired
	private GetFramesExecutor getFramesExecutor;
	
	/** The partial dependence executor. */
	@Autowired
	private BuildPartialDependenceExecutor buildPartialDependenceExecutor;

	
	

	/**
	 * Gets the executor.
	 *
	 * @param inputCode
	 *            the input code
	 * @return the executor
	 */
	public H2OExecutor getExecutor(String inputCode) {
		// The type depends only on the first space-delimited word of the input, compared ignoring
		// case. For example, "buildModel gbm" selects BUILD_MODEL. A single word with no following
		// space, or an unknown word, yields JAVA, and a null inputCode throws NullPointerException
		// inside getType.
		FunctionExecutorType functionExecutorType = FunctionExecutorType.getType(inputCode);
		// Each case returns the injected field itself, so every call with the same prefix receives
		// the same executor instance. Executors therefore must not keep per-call state in their
		// fields. Case order does not matter because each constant maps to exactly one executor.
		switch (functionExecutorType) {

		case IMPORT_FILES:
			return importFilesExecutor;

		case SETUP_PARSE:
			return setupParseExecutor;

		case PARSE:
			return parseExecutor;

		case GET_FRAME_SUMMARY:
			return getFrameSummary;

		case GET_FRAME_DATA:
			return getFrameData;
		case BUILD_MODEL:
			return buildModelExecutor;
		case BUILD_PARTIAL_DEPENDENCE:
			return buildPartialDependenceExecutor;
		case GET_MODELS:
			return getModelsExecutor;
		case GET_MODEL:
			return getModelExecutor;
		case EXPORT_MODEL:
			return exportModelExecutor;
		case IMPORT_MODEL:
			return importModelExecutor;
		case INSPECT_MODEL:
			return inspectModelExecutor;
		case PREDICT:
			return predictExecutor;
		case DELETE_MODEL:
			return deleteModelExecutor;

		case GET_GRIDS:
			return getGridsExecutor;
		case GET_JOBS:
			return getJobsExecutor;
		case GET_PREDICTIONS:
			return getPredictionsExecutor;
		case GET_FRAMES:
			return getFramesExecutor;
		// JAVA has no case of its own and lands here, as does any FunctionExecutorType constant
		// without a case. Such a constant's input would run through javaExecutor rather than fail,
		// so each new constant needs a matching case and an injected executor field.
		default:
			return javaExecutor;
		}
	}
}
