/*
 * Fetches a frame's summary and returns the GET response as text. The text after the command's
 * first space, minus one leading and one trailing double quote, fills {frameName} in
 * /3/Frames/{frameName}/summary on the configured host.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.util.Collections;

import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class GetFrameSummary extends AbstractH2OExecutor {


	@Override
	public String execute(NotebookPanel panel) throws NotebookParseException {
		return get(buildUrl(panel), Object.class,Collections.emptyMap()).get().toString();
	}



	
	protected String buildUrl(NotebookPanel panel) throws NotebookParseException {

		UriComponents uriComponents = UriComponentsBuilder.newInstance()
				.scheme("http")
				.host(getProperties().getH2OHost())
				.path(getPath()).buildAndExpand(getFrameName(panel));
		
		return uriComponents.toUriString();
	}



	private String getFrameName(NotebookPanel panel) throws NotebookParseException {

		try {
			// getFrameSummary "iris" gives iris, and quotes inside the name are kept. Without a
			// space, substring(-1) throws, and that becomes a NotebookParseException.
			return panel.getCode().substring(panel.getCode().indexOf(" ")).trim().replaceAll("^\"|\"$", "");
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'getFrameSummary' expression, expected: getFrameSummary \"frameName\" ", e);
		}
	}
	
	
	
	@Override
	protected String getPath() {
		return "/3/Frames/{frameName}/summary";
	}
}
