/*
 * Starts the Spring Boot application and registers the RestTemplate bean that KafkaJob and
 * MonitorController receive by injection. The startup runner hook does nothing.
 */
package com.quatalix.edp.kafka.rest.mon;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * This class is to start program for kafka REST API.
 *
 */
@SpringBootApplication
@EnableAutoConfiguration
public class MonitorApp implements ApplicationRunner {

    public static void main(String[] args) {
        SpringApplication.run(MonitorApp.class, args);
    }

    /**
     * One shared RestTemplate with default settings, so every outgoing call uses its default error
     * handling.
     */
    @Bean
    public RestTemplate getRestTemplate() {
        return new RestTemplate();
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {

    }

    
}
