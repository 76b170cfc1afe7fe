package com.quatalix.edp.kconnect;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableAutoConfiguration
public class EdpKafkaConnectApp {
	public static void main(String[] args) {
		SpringApplication.run(EdpKafkaConnectApp.class, args);
	}
}
