/*
 * Imports a file by reading a JSON array of paths after the command's first space. It sends a GET
 * to /3/ImportFiles with the first path as the path query parameter. Only that first entry is
 * used, and an empty array raises IinvalidImportFileFormatException carrying the panel code.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.common.model.ObjectMapperFactory;
import com.quatalix.edp.notebook.exception.IinvalidImportFileFormatException;
import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.type.TypeFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class ImportFilesExecutor extends AbstractH2OExecutor {



	@Override
	public String execute(NotebookPanel panel) throws NotebookParseException {
		try {
			return get(buildUrl(panel), Object.class, Collections.emptyMap()).get().toString();
		} catch (IOException e) {
			throw new NotebookParseException(e);
		}
	}

	

	
	protected String buildUrl(NotebookPanel panel) throws IinvalidImportFileFormatException, JsonParseException, JsonMappingException, IOException {

		
		 UriComponents uriComponents = UriComponentsBuilder.newInstance()
				.scheme("http")
				.host(getProperties().getH2OHost())
				.path(getPath())
				.queryParam("path", getFilePath(panel))
				.build();
		
		return uriComponents.toUriString();
	}

	private String getFilePath(NotebookPanel panel) throws IinvalidImportFileFormatException, JsonParseException, JsonMappingException, IOException {
		String fileArrayContent = panel.getCode().substring(panel.getCode().indexOf(" ")).trim();
		// For importFiles ["/data/a.csv", "/data/b.csv"] the list holds two strings and
		// /data/a.csv is returned. A value that is not a JSON array of strings makes readValue
		// throw.
		List<String> filePath = ObjectMapperFactory.INSTANCE.get().create().readValue(fileArrayContent, TypeFactory.defaultInstance().constructCollectionType(List.class, String.class));
		if(filePath.isEmpty()) {
			throw new IinvalidImportFileFormatException(panel.getCode());
		}
		return filePath.get(0);
	}
	
	
	
	@Override
	protected String getPath() {
		return "/3/ImportFiles";
	}
}
