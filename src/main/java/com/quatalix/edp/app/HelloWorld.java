/*
 * Prints a greeting, then a fixed SQL query wrapped as a one-field JSON object.
 */
package com.quatalix.edp.app;

public class HelloWorld {
	public static void main(String[] args) {
		System.out.println("Hello World");
		String query="SELECT filename FROM image";
		System.out.println("{\"query\":\""+query+"\"}");
	}
	

}
