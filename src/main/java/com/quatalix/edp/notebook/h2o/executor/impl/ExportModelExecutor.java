/*
 * Exports a model to a directory by parsing exportModel "name", "dir", overwrite: true. It then
 * sends a GET to /99/Models.bin/{modelName} with dir and force query parameters. Each of the three
 * parsers reads the same code string on its own. Their markers are the first space, first comma,
 * last comma and the overwrite: label, so the order of the arguments matters. Any parse failure
 * becomes a NotebookParseException carrying the usage text.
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
public class ExportModelExecutor extends AbstractH2OExecutor {


	@Override
	public String execute(NotebookPanel panel) throws NotebookParseException {
		return get(buildUrl(panel), Object.class,Collections.emptyMap()).get().toString();
	}


	protected String buildUrl(NotebookPanel panel) throws NotebookParseException {

		// For exportModel "m1", "/tmp/out", overwrite: true this builds
		// /99/Models.bin/m1?dir=/tmp/out&force=true on the configured host.
		UriComponents uriComponents = UriComponentsBuilder.newInstance()
				.scheme("http")
				.host(getProperties().getH2OHost())
				.path(getPath())
				.queryParam("dir", getDir(panel))
				.queryParam("force", getOverwrite(panel))
				.buildAndExpand(getModelName(panel));
		
		
		return uriComponents.toUriString();
	}
	
	private String getOverwrite(NotebookPanel panel) throws NotebookParseException {
		String overwriteText = "overwrite:";

		try {
			int overwriteIndex = panel.getCode().indexOf(overwriteText);
			if (overwriteIndex < 0) {
				throw new IllegalArgumentException("Missing '" + overwriteText + "' in expression");
			}
			int startIndex = overwriteIndex + overwriteText.length();
			// Everything from the label to the end of the code, trimmed, is passed on as the force
			// value without being checked.
			return panel.getCode().substring(startIndex).trim();
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'exportModel' expression, expected: exportModel \"modelName\", \"dir\", overwrite: false|true ", e);
		}
	}



	private String getDir(NotebookPanel panel) throws NotebookParseException {
		int startDirIndex;
		int endDirIndex;

		try {
			startDirIndex = panel.getCode().indexOf(",") + 1;
			// The dir lies between the first and last comma. With only one comma the start is past
			// the end, so substring throws and the catch reports it.
			endDirIndex = panel.getCode().lastIndexOf(",");
			return panel.getCode().substring(startDirIndex, endDirIndex).trim().replaceAll("\"", "");
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'exportModel' expression, expected: exportModel \"modelName\", \"dir\", overwrite: false|true ", e);
		}
	}



	private String getModelName(NotebookPanel panel) throws NotebookParseException {
		int startModelNameIndex;
		int endModelNameIndex;

		try {
			startModelNameIndex = panel.getCode().indexOf(" ") + 1;
			endModelNameIndex = panel.getCode().indexOf(",");
			// The name runs from just after the first space to the first comma, and all of its
			// double quotes are removed, not only the outer ones.
			return panel.getCode().substring(startModelNameIndex, endModelNameIndex).trim().replaceAll("\"", "");
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'exportModel' expression, expected: exportModel \"modelName\", \"dir\", overwrite: false|true ", e);
		}
	}
	
	
	
	@Override
	protected String getPath() {
		return "/99/Models.bin/{modelName}";
	}
}
