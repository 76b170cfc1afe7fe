/*
 * Returns a random whole number from min to max, inclusive, as a string.
 */
package com.quatalix.edp.mockdata.generator;

public class RandomValueGenerator implements MockValueGenerator {

	private Long min=0l, max=100l;
	
	@Override
	public String generate() {
		// Math.random() times 101 truncates to 0 through 100, so the result ranges from 0 to 100.
		long randomNum = min + (int)(Math.random() * ((max - min) + 1));
		return randomNum+"";
	}

}
