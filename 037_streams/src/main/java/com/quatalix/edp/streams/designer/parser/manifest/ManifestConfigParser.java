package com.quatalix.edp.streams.designer.parser.manifest;

import com.quatalix.edp.streams.designer.parser.docker.DockerConfigParser;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

//Parse yml manifest files

public class ManifestConfigParser {
			 	
    /**
     * Reads connect-cluster.yml from the classpath. The document root must be a mapping, or the
     * assignment to Map fails with ClassCastException.
     */
    public void parseCompose() {
        Yaml yaml = new Yaml();
        InputStream inputStream = this.getClass()
          .getClassLoader()
          .getResourceAsStream("connect-cluster.yml");
        Map<String, Object> obj = yaml.load(inputStream);
        System.out.println(obj);
    }
    
    public static void main(String[] args) {
    	DockerConfigParser parser = new DockerConfigParser();
	      parser.parseCompose();
	  }  
}
