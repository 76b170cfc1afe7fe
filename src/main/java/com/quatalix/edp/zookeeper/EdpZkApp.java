/*
 * Starts a Spring Boot application that scans components, JPA repositories and entities under the
 * com.quatalix.edp packages. At startup it prints every command-line option, and it registers a
 * CorsFilter and a RestTemplate as beans.
 */
package com.quatalix.edp.zookeeper;

import com.quatalix.edp.api.user.security.CorsFilter;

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

@SpringBootApplication
@EnableAutoConfiguration
@EnableJpaRepositories("com.quatalix.edp.*")
@EntityScan("com.quatalix.edp.*")
@ComponentScan("com.quatalix.edp.*")
public class EdpZkApp   implements ApplicationRunner {
    public static void main(final String[] args) {
        SpringApplication.run(EdpZkApp.class,args);
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Only options written as --name or --name=value are listed. Their values print as a list
        // such as [9092], and a bare --flag prints [].
        for(String optionName : args.getOptionNames()){
            System.out.println("arg-" + optionName + "=" + args.getOptionValues(optionName));
        }
    }


    @Bean
    public CorsFilter someFilterRegistration() {
         // Registering the filter as a bean lets Spring Boot add it to the servlet filter chain.
         return new CorsFilter();
    }

    @Bean
    public RestTemplate getRestTemplate(){
        // The client uses default settings, with no timeouts or interceptors configured here.
        return new RestTemplate();
    }
}
