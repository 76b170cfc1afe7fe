/*
 * Spring service that logs, through a per-instance log4j logger, the start of a workflow for a
 * named data store.
 */
package com.quatalix.edp.io.handler.runner;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class EdpWorkFlowRunner {

	private final Logger logger = Logger.getLogger(EdpWorkFlowRunner.class);

	/**
	 * The stream is neither read nor closed here, so the caller keeps ownership of it.
	 */
	public void executeWorkflow(String dataStoreName, InputStream inputStream) {
		logger.info("Starting worklow for " + dataStoreName + " data_store.");

	}

}
