/*
 * Provides generic Hibernate data access. Every method works on the session bound to the current
 * transaction, and the entity class comes from the subclass's type argument. The class-level
 * setting runs reads in read-only transactions on transactionManagerV2. Create, update and both
 * deletes override readOnly to false.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.DbEntity;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(value = "transactionManagerV2", readOnly = true)
public abstract class AbstractDao<T extends DbEntity>
    implements com.quatalix.edp.db.model.common.DbEntityDAO<T> {
  @Autowired private SessionFactory sessionFactory;

  @Override
  public T findById(Serializable id) throws DbException {
    return (T) getCurrentSession().get(getGenericClass(), id);
  }

  /**
   * Applies DISTINCT_ROOT_ENTITY so that root entities repeated by fetched joined collections
   * appear only once in the list.
   */
  @Override
  public List<T> findAll() throws DbException {
    return getCurrentSession()
        .createCriteria(getGenericClass())
        .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
        .list();
  }

  /**
   * Reads the id after save, which is when Hibernate assigns it to the entity.
   */
  @Override
  @Transactional(value = "transactionManagerV2", readOnly = false)
  public Long create(T entity) throws DbException {
    getCurrentSession().save(entity);
    return entity.getId();
  }

  @Override
  @Transactional(value = "transactionManagerV2", readOnly = false)
  public void update(T entity) throws DbException {
    getCurrentSession().update(entity);
  }

  @Override
  @Transactional(value = "transactionManagerV2", readOnly = false)
  public void delete(T entity) throws DbException {
    getCurrentSession().delete(entity);
  }

  @Override
  @Transactional(value = "transactionManagerV2", readOnly = false)
  public void delete(Long id) throws DbException {
    T dto = (T) getCurrentSession().get(getGenericClass(), id);
    // Deleting an id that has no row does nothing.
    if (dto == null) {
      return;
    }
    getCurrentSession().delete(dto);
  }

  /**
   * Works only when the runtime class directly extends AbstractDao with a concrete type argument;
   * otherwise the ParameterizedType cast fails.
   */
  protected Class<T> getGenericClass() throws DbException {
    try {
      Type type =
          ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
      // The type text has the form "class com.pkg.Foo", so the second space-separated token,
      // "com.pkg.Foo", is the class name.
      String className = type.toString().split(" ")[1];
      return (Class<T>) Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new DbException(e);
    }
  }

  protected Session getCurrentSession() {
    return this.sessionFactory.getCurrentSession();
  }
}
