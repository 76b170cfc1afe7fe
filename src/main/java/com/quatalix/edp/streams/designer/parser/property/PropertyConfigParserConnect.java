/*
 * Declares an empty public class with no fields or methods.
 */
package com.quatalix.edp.streams.designer.parser.property;

public class PropertyConfigParserConnect {
			 	
}
