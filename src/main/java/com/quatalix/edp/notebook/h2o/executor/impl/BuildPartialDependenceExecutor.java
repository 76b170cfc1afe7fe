/*
 * Posts a partial-dependence request whose form comes from the text after the command's first
 * space. That text must be a JSON object; it is read into a map and sent to the URL from the
 * inherited no-argument buildUrl().
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.common.model.ObjectMapperFactory;
import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BuildPartialDependenceExecutor extends AbstractH2OExecutor {



	@Override
	public String execute(NotebookPanel panel) throws NotebookParseException {
		return postForm(buildUrl(), getForm(panel), true, Object.class).get().toString();
	}


	private Map<String, String> getForm(NotebookPanel panel) throws NotebookParseException {
		String jsonText;
		try {
			// With no space, indexOf returns -1 and substring(-1) throws. That error, like any
			// JSON error, ends up as NotebookParseException.
			jsonText = panel.getCode().substring(panel.getCode().indexOf(" ")).trim();
			
			return ObjectMapperFactory.INSTANCE.get().create().readValue(jsonText, Map.class);
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'Parse' expression, expected: parseFiles key:value ", e);
		}
	}
	
	
	
	@Override
	protected String getPath() {
		return "/3/PartialDependence";
	}
}
