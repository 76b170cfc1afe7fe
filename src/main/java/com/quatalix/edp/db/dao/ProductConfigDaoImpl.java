/*
 * Gives JPA access to product configuration through the container's entity manager. add, edit and
 * delete each run in a transaction, and list filters by domain with optional paging.
 * getDomainsTree turns the rows of config_category into a one-level tree.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.common.exception.EndpointException;
import com.quatalix.edp.common.model.JsonTree;
import com.quatalix.edp.db.sercurity.model.ProductConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** This Dao would be used for persistence related operations */
@Component("productConfigDaoImpl")
public class ProductConfigDaoImpl {

  @PersistenceContext private EntityManager em;

  @Transactional(propagation = Propagation.REQUIRED)
  public Long add(final ProductConfig productConfig) throws SQLException {
    em.persist(productConfig);
    // Returns the id that the entity holds after persist.
    return productConfig.getId();
  }

  public List<ProductConfig> list(final Integer start, final Integer limit, final String domain)
      throws SQLException {
    final Query q = em.createQuery("select p from ProductConfigDto p where p.domain=?1");
    q.setParameter(1, domain);
    // A null start or limit leaves that side of the page unbounded.
    if (start != null) {
      q.setFirstResult(start);
    }
    if (limit != null) {
      q.setMaxResults(limit);
    }

    return q.getResultList();
  }

  @Transactional(propagation = Propagation.REQUIRED)
  public void delete(final Long id) {
    final ProductConfig p = em.find(ProductConfig.class, id);
    // Deleting an id that has no row does nothing.
    if (p != null) {
      em.remove(p);
    }
  }

  @Transactional(propagation = Propagation.REQUIRED)
  public void edit(final ProductConfig productConfig) throws SQLException {
    // merge copies the state onto a managed instance; the argument itself stays detached.
    em.merge(productConfig);
  }

  public JsonTree getDomainsTree() throws EndpointException {
    Connection connection = null;
    final JsonTree jsonTree = new JsonTree();
    final ArrayList<JsonTree> children = new ArrayList<>();
    jsonTree.setText("Domains");
    jsonTree.setId("root");
    // Makes each row's first column, read as a String, both the id and the text of a leaf under
    // the root Domains node; an empty result gives the root an empty child list.
    List<Object[]> rows = em.createNativeQuery("select * from config_category").getResultList();
    if (rows != null) {
      for (final Object[] row : rows) {
        final JsonTree jsonTreeChild = new JsonTree();
        jsonTreeChild.setId((String) row[0]);
        jsonTreeChild.setText((String) row[0]);
        jsonTreeChild.setLeaf(true);
        children.add(jsonTreeChild);
      }
      jsonTree.setChildren(children);
    }

    return jsonTree;
  }
}
