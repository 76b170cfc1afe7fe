/*
 * Second repository over Environment entities, adding only lookups by name and by primitive long
 * id to the inherited JPA operations.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.workflow.entity.Environment;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EnvironmentRepository extends JpaRepository<Environment, Long> {
    Environment findByName(String name);

    Environment findById(long id);


}
