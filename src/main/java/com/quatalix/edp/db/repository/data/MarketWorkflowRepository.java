/*
 * Repository for MarketWorkflow entities, fetched singly by name or id, or as a list sharing one
 * market value.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.workflow.entity.MarketWorkflow;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MarketWorkflowRepository extends JpaRepository<MarketWorkflow, Long> {
    MarketWorkflow findByName(String name);

    MarketWorkflow findById(long id);

    /**
     * Returns an empty list, not null, when no workflow has this market.
     */
    List<MarketWorkflow> findByMarket(String market);


}
