/*
 * Stores and reads product configuration entities through a container-injected JPA EntityManager.
 * It also builds a two-level JsonTree of configuration categories from a native query. The add,
 * delete and edit methods run in a transaction and join the caller's transaction if one exists.
 * The list and getDomainsTree methods carry no transactional annotation.
 */
package com.quatalix.edp.security.dao;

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

@Component("productConfigDao")
public class ProductConfigDao {

	@PersistenceContext
	private EntityManager em;
	
	@Transactional(propagation = Propagation.REQUIRED)
	public Long add(ProductConfig productConfig) throws SQLException {
		
		em.persist(productConfig);
		// The id returned is whatever the entity holds once persist has run.
		return productConfig.getId();
	}
	
	public List<ProductConfig> list(Integer start, Integer limit, String domain) throws SQLException {
		Query q=em.createQuery("select p from ProductConfigDto p where p.domain=?1");
		q.setParameter(1, domain);
		// A null start or limit leaves that bound unset. For example, start 20 with limit 10
		// returns at most ten matching rows, beginning with the 21st.
		if (start != null) {
			q.setFirstResult(start);
		}
		if (limit != null) {
			q.setMaxResults(limit);
		}
		return (List<ProductConfig>) q.getResultList();
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	public void delete(Long id) {
		ProductConfig p= em.find(ProductConfig.class, id);
		// A missing id is ignored, so deleting the same id twice does not fail.
		if (p != null) {
			em.remove(p);
		}

	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	public void edit(ProductConfig productConfig) throws SQLException {

		// merge copies the state onto a managed instance. The argument itself stays detached, and
		// the managed copy is not returned.
		em.merge(productConfig);
	}
	
	@SuppressWarnings("unchecked")
	public JsonTree getDomainsTree() throws EndpointException {
		Connection connection = null;

		JsonTree jsonTree = new JsonTree();
		ArrayList<JsonTree> children = new ArrayList<JsonTree>();
		jsonTree.setText("Domains");
		jsonTree.setId("root");

		// one leaf per category row, keyed by its first column
		List<Object[]> rs = (List<Object[]>) em.createNativeQuery("select * from config_category").getResultList();
		if (rs != null) {
			for(Object[] o: rs) {
				JsonTree jsonTreeChild = new JsonTree();
				// Only the first column is read, and it must be a String or the cast throws
				// ClassCastException. Each category therefore uses the same value for its id and
				// its label.
				jsonTreeChild.setId((String) o[0]);
				jsonTreeChild.setText((String) o[0]);
				jsonTreeChild.setLeaf(true);
				children.add(jsonTreeChild);
				
			}
			// When the query returns no rows, the root still gets an empty children list.
			jsonTree.setChildren(children);

		}
		return jsonTree;
	}
	
	
}
