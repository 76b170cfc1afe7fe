/*
 * Starts the Spring Boot application, pulls in ConfigurationUtils, and declares the RestTemplate
 * bean that the controller uses for every call to the Kafka Connect service.
 */
package com.quatalix.edp.kconnect;

import com.quatalix.edp.kafka.config.ConfigurationUtils;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
@EnableAutoConfiguration
@Import(ConfigurationUtils.class) // sets the Connect URL of Config from the settings
public class EdpKafkaConnectApp {
	public static void main(String[] args) {
		SpringApplication.run(EdpKafkaConnectApp.class, args);
	}

	/**
	 * A RestTemplate with default settings; the controller gets this single instance injected and
	 * shares it across all handlers.
	 */
	@Bean
	public RestTemplate getRestTemplate() {
		return new RestTemplate();
	}
}
