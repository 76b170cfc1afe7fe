/*
 * Spring Boot entry point. It scans com.quatalix.edp packages for components, JPA repositories and
 * entities, and prints each command-line option once the context has started. It also registers a
 * CorsFilter bean and a RestTemplate bean for injection elsewhere.
 */
package com.quatalix.edp.cluster.verification;

import com.quatalix.edp.cluster.verification.utils.CorsFilter;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.web.client.RestTemplate;

/**
 * Main Application class responsible to start the application
 *
 */
@SpringBootApplication
@EnableAutoConfiguration
@EnableJpaRepositories(basePackages = "com.quatalix.edp.*")
@EntityScan(basePackages = "com.quatalix.edp.*")
@ComponentScan(basePackages = "com.quatalix.edp.*")
public class ClusterVerificationApp implements ApplicationRunner{
	
	
	/**
	 * Initialize the application using Spring Boot
	 *
	 *
	 * @param args the command-line arguments
	 */
	public static void main(String[] args) {
		
		
			SpringApplication.run(ClusterVerificationApp.class, args);
	}
	
  /**
   * Runs after the context has started. getOptionValues returns a list, so --env=dev prints
   * arg-env=[dev].
   */
  public void run(ApplicationArguments args) throws Exception {
    for (String name : args.getOptionNames()){
        System.out.println("arg-" + name + "=" + args.getOptionValues(name));
    }
}

  /**
   * Registers a CorsFilter built with its default constructor as a bean.
   */
  @Bean
  public CorsFilter someFilterRegistration() {

      CorsFilter registration =
              new CorsFilter();
 
      return registration;
  }
  
  /**
   * Injectable RestTemplate. ClusterVerification does not use it and creates its own through its
   * static getRestTemplate.
   */
  @Bean 
  public RestTemplate getRestTemplate() {
	  return new RestTemplate();
  }
	
}
