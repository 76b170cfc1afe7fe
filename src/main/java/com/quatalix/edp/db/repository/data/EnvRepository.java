/*
 * Repository for Environment entities, one of two in this package over the same entity; this one
 * also redeclares save so that it returns Environment.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.workflow.entity.Environment;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EnvRepository extends JpaRepository<Environment, Long> {
    Environment findByName(String name);

    Environment findById(long id);

    @Override
    Environment save(Environment env);

}
