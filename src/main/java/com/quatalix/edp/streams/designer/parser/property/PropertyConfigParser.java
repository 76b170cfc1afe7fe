package com.quatalix.edp.streams.designer.parser.property;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigParser {
	/**
	 *** Use properties class to get the setting from flatfile connect.properties.
	 ***/
	public static void main(String[] args) {
	        //print some of the connect configuration parameters
	        // The path is relative to the working directory, so this works only when run from
	        // the project root.
	        try (InputStream input = new FileInputStream("src/main/resources/connect.properties")) {
	            Properties prop = new Properties();
	            prop.load(input);
	            // getProperty returns null for an absent key, which prints as "null".
	            System.out.println(prop.getProperty("bootstrap.servers"));
	            System.out.println(prop.getProperty("status.storage.topic"));
	        } catch (IOException ex) {
	            ex.printStackTrace();
	            
	        }
	    }
   
}
