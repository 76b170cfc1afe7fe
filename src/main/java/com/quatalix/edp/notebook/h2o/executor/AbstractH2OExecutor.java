/*
 * Base for H2O REST executors: each subclass supplies a path, and buildUrl joins it to the host
 * from the injected properties, using plain http, to form the request URL.
 */
package com.quatalix.edp.notebook.h2o.executor;

import com.quatalix.edp.common.controller.AbstractRestClient;
import com.quatalix.edp.notebook.h2o.properties.H2OProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public abstract class AbstractH2OExecutor extends AbstractRestClient implements H2OExecutor {

	@Autowired
	private H2OProperties properties;

	public H2OProperties getProperties() {
		return properties;
	}

	/**
	 * The properties are field-injected, so calling this before Spring wires the bean fails on a
	 * null.
	 */
	protected String buildUrl() {
		UriComponents uriComponents =
				UriComponentsBuilder.newInstance().scheme("http").host(getProperties().getH2OHost()).path(getPath())
						.build();
		return uriComponents.toUriString();
	}

	protected abstract String getPath();
}
