package com.quatalix.edp.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * The platform's start: every part's controllers, repositories and entities in one context.
 */
@SpringBootApplication(scanBasePackages = "com.quatalix.edp")
@EnableJpaRepositories("com.quatalix.edp")
@EntityScan("com.quatalix.edp")
public class EdpApplication {

	public static void main(String[] args) {
		SpringApplication.run(EdpApplication.class, args);
	}
}
