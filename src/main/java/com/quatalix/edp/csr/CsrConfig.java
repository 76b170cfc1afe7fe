package com.quatalix.edp.csr;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * Scans every package below com.quatalix.edp, so repositories and entities in any subpackage
 * are picked up without being listed here.
 */
@EnableJpaRepositories(value = { "com.quatalix.edp.*" })
@EntityScan(value = { "com.quatalix.edp.*" })
@Configuration
public class CsrConfig {
    }
