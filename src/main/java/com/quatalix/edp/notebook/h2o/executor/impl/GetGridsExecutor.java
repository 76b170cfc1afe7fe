/*
 * Lists grids with a GET to the URL from the inherited no-argument buildUrl() and returns the
 * response as text. The panel is never read, so anything typed after the command is ignored.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.util.Collections;

import org.springframework.stereotype.Component;

@Component
public class GetGridsExecutor extends AbstractH2OExecutor {


	@Override
	public String execute(NotebookPanel panel) throws NotebookParseException {
		return get(buildUrl(), Object.class,Collections.emptyMap()).get().toString();
	}

	
	@Override
	protected String getPath() {
		return "/99/Grids";
	}
}
