/*
 * Reads the classpath resource connect-cce.yml with SnakeYAML into a map and prints it to standard
 * output; main creates one instance and runs that read once.
 */
package com.quatalix.edp.streams.designer.parser.docker;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

//Parse docker compose files

public class DockerConfigParser {
			 	
    public void parseCompose() {
        Yaml yaml = new Yaml();
        try (InputStream inputStream = this.getClass()
          .getClassLoader()
          .getResourceAsStream("connect-cce.yml")) {
            Map<String, Object> yamlData = yaml.load(inputStream);
            System.out.println(yamlData);
        } catch (IOException e) {
            // An IOException from closing the stream is rethrown unchecked, so callers need no
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }
    
    public static void main(String[] args) {
    	DockerConfigParser parser = new DockerConfigParser();
	      parser.parseCompose();
	  } 
}
