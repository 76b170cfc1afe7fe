/*
 * Splits the field's VALUES property on commas and trims each token at construction. generate then
 * returns one token chosen at random.
 */
package com.quatalix.edp.mockdata.generator;

import com.quatalix.edp.mockdata.fields.MockDataGenField;

import java.util.ArrayList;

public class ListValueGenerator implements MockValueGenerator {

	private MockDataGenField field =null ;
	
	public ListValueGenerator(MockDataGenField fld) {
		this.field = fld;
		String valStr = (String) this.field.getProperties().get("VALUES");
		String[] tokens = valStr.split(",");
		for (int i=0;i<tokens.length;i++) {
			values.add(tokens[i].trim());
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this list already exists when the
	 * constructor adds tokens.
	 */
	private ArrayList<String> values = new ArrayList<String>();
	@Override
	public String generate() {
		// Math.random() is below 1, so with 3 values the index is 0, 1 or 2. With none it is 0 and
		// null is returned.
		int index= (int) (Math.random() * (values.size()));
		if(values.size()>index)
			return values.get(index);
		else 
			return null;
	}

}
