/*
 * Picks a generator by field type: exactly "list" yields ListValueGenerator, and any other type
 * yields null.
 */
package com.quatalix.edp.mockdata.generator;

import com.quatalix.edp.mockdata.fields.MockDataGenField;

public class GeneratorFactory {

	public static MockValueGenerator getGenerator(MockDataGenField fld) {
		if(fld.getType().equals("list")) {
			return new ListValueGenerator(fld);
		}
		return null;
	}

}
