/*
 * Builds one LdapDaoImpl per directory server outside the container. It first injects the
 * repositories, then attaches an LDAP template connected with that server's URL, base DN and root
 * credentials.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.db.sercurity.model.DirectoryServer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.DefaultDirObjectFactory;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.stereotype.Component;

@Component
public class LdapDaoFactory {
  @Autowired private AutowireCapableBeanFactory beanFactory;

  public LdapDao create(DirectoryServer directoryServer) {
    LdapDaoImpl ldapDao = new LdapDaoImpl();
    // Autowiring runs before the template is set, so an LdapTemplate bean held by the container
    // cannot replace this server's template.
    beanFactory.autowireBean(ldapDao);
    ldapDao.setLdapTemplate(createLdapTemplate(directoryServer));
    return ldapDao;
  }

  private LdapTemplate createLdapTemplate(DirectoryServer directoryServer) {
    LdapContextSource ldapContextSource = new LdapContextSource();
    ldapContextSource.setUrl(directoryServer.getUrl());
    ldapContextSource.setBase(directoryServer.getBaseDn());
    ldapContextSource.setUserDn(directoryServer.getRootDn());
    ldapContextSource.setPassword(directoryServer.getRootPassword());
    // With DefaultDirObjectFactory, lookups return DirContextAdapter objects, and the DAO's update
    // method and context mapper cast to that type.
    ldapContextSource.setDirObjectFactory(DefaultDirObjectFactory.class);
    // The container never initialises this context source because it is not a managed bean, so
    // this call is needed.
    ldapContextSource.afterPropertiesSet();
    return new LdapTemplate(ldapContextSource);
  }
}
