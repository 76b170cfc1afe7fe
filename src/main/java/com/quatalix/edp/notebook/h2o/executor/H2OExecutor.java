package com.quatalix.edp.notebook.h2o.executor;

import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.model.NotebookPanel;

/**
 * The Interface H2OExecutor.
 */
public interface H2OExecutor {

	/**
	 * Execute.
	 *
	 * @param panel
	 *            the panel
	 * @return the string
	 * @throws NotebookParseException
	 *             the notebook parse exception
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public String execute(NotebookPanel panel) throws NotebookParseException, NotebookException;
}
