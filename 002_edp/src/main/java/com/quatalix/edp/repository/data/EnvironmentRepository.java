/*
 * Spring Data repository for Environment, whose derived findByName returns null when no
 * environment has that name.
 */
package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.Environment;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EnvironmentRepository extends JpaRepository<Environment, Long> {
    Environment findByName(String name);
}
