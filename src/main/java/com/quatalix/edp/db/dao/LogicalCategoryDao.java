/*
 * Spring Data repository for logical categories with String keys, plus lookup by category code.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.db.dashboard.entity.LogicalCategory;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LogicalCategoryDao extends JpaRepository<LogicalCategory, String> {

  LogicalCategory findByCategoryCode(String categoryCode);
}
