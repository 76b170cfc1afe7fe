/*
 * Imports a saved model by posting a form with dir and force to the URL from the inherited
 * no-argument buildUrl(). Both values are parsed from code like importModel "dir", overwrite:
 * true. The two helpers throw plain runtime exceptions on malformed input, and getForm wraps any
 * of them as NotebookParseException.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.google.common.collect.ImmutableMap;
import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ImportModelExecutor extends AbstractH2OExecutor {



	@Override
	public String execute(NotebookPanel panel) throws NotebookParseException {
		return postForm(buildUrl(), getForm(panel), false, Object.class).get().toString();
	}

	

	
	private Map<String, String> getForm(NotebookPanel panel) throws NotebookParseException {

		try {
			// For importModel "/tmp/gbm", overwrite: true the form is dir=/tmp/gbm and force=true.
			// getDir runs before getOverwrite, and a failure in either one is caught here.
			return ImmutableMap.of("dir", getDir(panel), "force", getOverwrite(panel));
		} catch (Exception e) {
			throw new NotebookParseException("Invalid 'importModel' expression, expected: importModel \"dir\", overwrite: false|true ", e);
		}

	}

	private String getOverwrite(NotebookPanel panel) throws NotebookParseException {
		String overwriteText = "overwrite:";

		int overwriteIndex = panel.getCode().indexOf(overwriteText);
		// A missing label is signalled with IllegalArgumentException, which getForm turns into
		// NotebookParseException.
		if (overwriteIndex < 0) {
			throw new IllegalArgumentException("Missing '" + overwriteText + "' label");
		}
		int startIndex = overwriteIndex + overwriteText.length();
		return panel.getCode().substring(startIndex).trim();

	}

	private String getDir(NotebookPanel panel) throws NotebookParseException {
		int startDirIndex;
		int endDirIndex;

		// the dir sits between the command name and the only comma
		startDirIndex = panel.getCode().indexOf(" ") + 1;
		// Without a comma this index is -1, so substring throws and getForm reports the usage
		// message. All double quotes in the dir are removed, not just the outer ones.
		endDirIndex = panel.getCode().indexOf(",");
		return panel.getCode().substring(startDirIndex, endDirIndex).trim().replaceAll("\"", "");

	}
	
	
	@Override
	protected String getPath() {
		return "/99/Models.bin/not_in_use";
	}
}
