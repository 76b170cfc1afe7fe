/*
 * Reads the classpath resource connect-cluster.yml with SnakeYAML into a map and prints it to
 * standard output. The main method builds a DockerConfigParser and calls that class's
 * parseCompose, not the one declared here.
 */
package com.quatalix.edp.streams.designer.parser.manifest;

import com.quatalix.edp.streams.designer.parser.docker.DockerConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

//Parse yml manifest files

public class ManifestConfigParser {
			 	
    public void parseCompose() {
        Yaml yaml = new Yaml();
        try (InputStream inputStream = this.getClass()
          .getClassLoader()
          .getResourceAsStream("connect-cluster.yml")) {
            Map<String, Object> yamlData = yaml.load(inputStream);
            System.out.println(yamlData);
        } catch (IOException e) {
            // A failure to close the stream surfaces as an unchecked exception.
            throw new UncheckedIOException(e);
        }
    }
    
    public static void main(String[] args) {
    	DockerConfigParser parser = new DockerConfigParser();
	      parser.parseCompose();
	  }  
}
