package com.quatalix.edp.kafka;

import com.quatalix.edp.kafka.utils.CorsFilter;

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
 * The Class EdpKafkaApp.
 */
@SpringBootApplication
@EnableAutoConfiguration
@EnableJpaRepositories("com.quatalix.edp.*")
@EntityScan("com.quatalix.edp.*")
@ComponentScan("com.quatalix.edp.*")
public class EdpKafkaApp implements ApplicationRunner {

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		// Boots Spring; component, entity and JPA repository scanning cover the
		// com.quatalix.edp packages.
		SpringApplication.run(EdpKafkaApp.class, args);
	}

	/* (non-Javadoc)
	 * @see org.springframework.boot.ApplicationRunner#run(org.springframework.boot.ApplicationArguments)
	 */
	@Override
	public void run(ApplicationArguments args) throws Exception {
		for (String name : args.getOptionNames()) {
			// Logs each --name=value option. getOptionValues returns a list, so output looks like
			// arg-x=[v].
			System.out.println("arg-" + name + "=" + args.getOptionValues(name));
		}
	}

	/**
	 * Some filter registration.
	 *
	 * @return the cors filter
	 */
	@Bean
	public CorsFilter someFilterRegistration() {
		// Exposes the CORS filter as a bean so Spring applies it to requests.
		CorsFilter registration = new CorsFilter();
		return registration;
	}
	
	/**
	 * Gets the rest template.
	 *
	 * @return the rest template
	 */
	@Bean
	public RestTemplate getRestTemplate() {
		// A RestTemplate bean for injection; ClusterVerification builds its own instead.
		return new RestTemplate();
	}
}
