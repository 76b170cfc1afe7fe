/*
 * Starts an H2O model build from a panel whose code reads like buildModel 'gbm', {json}. The model
 * type between the first space and the first comma fills the {modelType} placeholder of the path.
 * The JSON object after that comma becomes the form posted there, and the response comes back as
 * text. A parse failure in either part surfaces as NotebookParseException with the same usage
 * message.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.common.model.ObjectMapperFactory;
import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class BuildModelExecutor extends AbstractH2OExecutor {



	@Override
	public String execute(NotebookPanel panel) throws NotebookParseException {
		return postForm(buildUrl(panel), getForm(panel), true, Object.class).get().toString();
	}

	

	
	/**
	 * The host comes from configuration, and buildAndExpand puts the parsed model type into
	 * {modelType}, giving for example /3/ModelBuilders/gbm.
	 */
	protected String buildUrl(NotebookPanel panel) throws NotebookParseException {

		UriComponents uriComponents = UriComponentsBuilder.newInstance()
				.scheme("http")
				.host(getProperties().getH2OHost())
				.path(getPath()).buildAndExpand(getModelBuildType(panel));
		
		return uriComponents.toUriString();
	}



	private Map<String, String> getForm(NotebookPanel panel) throws NotebookParseException {
		String jsonText;
		try {
			// Everything after the first comma is read as JSON. With no comma, indexOf gives -1
			// and the start becomes 0, so the whole command fails JSON parsing and lands in the
			// catch.
			jsonText = panel.getCode().substring(panel.getCode().indexOf(",")+1).trim();
			
			return ObjectMapperFactory.INSTANCE.get().create().readValue(jsonText, Map.class);
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'BuildModel' expression, expected: buildModel 'buildModelType', key:value ", e);
		}
	}
	
	private String getModelBuildType(NotebookPanel panel) throws NotebookParseException {
		int indexOfStartModelType;
		int indexOfEndModelType;

		try {
			indexOfStartModelType = panel.getCode().indexOf(" ");
			indexOfEndModelType = panel.getCode().indexOf(",");
			// For buildModel 'gbm', {...} the space is at 10 and the comma at 16, so substring(10,
			// 16) is " 'gbm'", which is then trimmed and unquoted to gbm. A missing comma makes
			// the end index -1, substring throws, and the catch reports it.
			return panel.getCode().substring(indexOfStartModelType, indexOfEndModelType).trim().replaceAll("'", "");
			
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'BuildModel' expression, expected: buildModel 'buildModelType', key:value ", e);
		}
	}
	
	
	
	
	
	
	
	@Override
	protected String getPath() {
		return "/3/ModelBuilders/{modelType}";
	}
}
