/*
 * Boots the Spring Boot application; autoconfiguration and component scanning start from this
 * class's package.
 */
package com.quatalix.edp.kafka;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableAutoConfiguration
public class EdpKafkaApp {
	public static void main(String[] args) {
		SpringApplication.run(EdpKafkaApp.class, args);
	}
}
