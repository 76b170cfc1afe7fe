package com.quatalix.edp.mockdata.fields;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/** A field to generate: its generator type ("list", ...) and the generator's properties (e.g. VALUES). */
@Getter
@Setter
public class MockDataGenField {
	private String name;
	private String type;
	private Map<String, Object> properties = new HashMap<>();
}
