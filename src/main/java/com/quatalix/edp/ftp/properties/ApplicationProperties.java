/*
 * Loads the classpath resource configuration.properties into one shared instance and serves its
 * values by key, turning a missing key into a PropertyNotFoundException. getInstance creates the
 * instance on first use, so a missing resource surfaces there as a FileNotFoundException.
 * setInstance replaces the shared instance for later getInstance calls, and passing null makes the
 * next call reload the file.
 */
package com.quatalix.edp.ftp.properties;

import com.quatalix.edp.ftp.exception.PropertyNotFoundException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ApplicationProperties {
  public static final String SERVER_PORT = "server_port";

  private static final String CONFIGURATION_FILE = "configuration.properties";
  private static ApplicationProperties instance;

  private Properties properties = new Properties();

  private ApplicationProperties() throws IOException {
    InputStream inputStream = getClass().getClassLoader().getResourceAsStream(CONFIGURATION_FILE);
    // getResourceAsStream returns null when the resource is absent, hence this check.
    if (inputStream != null) {
      try {
        properties.load(inputStream);
      } finally {
        inputStream.close();
      }
    } else {
      throw new FileNotFoundException("Property file '" + CONFIGURATION_FILE + "' not found in the classpath");
    }
  }

  public static ApplicationProperties getInstance() throws IOException {
    if (instance == null) {
        instance = new ApplicationProperties();
    }
    return instance;
  }

  /**
   * Unlike Properties.getProperty, this never returns null: an absent key throws instead.
   */
  public String getProperty(String propertyName) throws PropertyNotFoundException {
    String value = properties.getProperty(propertyName);
    if (value != null) {
      return value;
    } else {
      throw new PropertyNotFoundException(propertyName);
    }
  }

  public static void setInstance(ApplicationProperties instance) {
    ApplicationProperties.instance = instance;
  }
}
