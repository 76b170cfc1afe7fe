/*
 * Reads and writes user and group entries in an LDAP directory through the template set by the
 * factory, and copies directory users and groups into the local user, group and membership
 * repositories. A shared context mapper turns entries into LdapDto objects and keeps every
 * attribute in the DTO's props. Writes go through mapToContext, which sets fixed object classes,
 * group membership and uid before copying props. sync creates users before groups, because group
 * creation links members by looking up stored usernames.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.LdapDto;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.model.user.UserGroup;
import com.quatalix.edp.db.model.user.UserGroupMember;
import com.quatalix.edp.db.repository.user.UserGroupMemberRepository;
import com.quatalix.edp.db.repository.user.UserGroupRepository;
import com.quatalix.edp.db.repository.user.UserRepository;
import com.quatalix.edp.db.sercurity.service.DirectoryRulesService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.ldap.LdapName;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.query.LdapQuery;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.ldap.support.LdapNameBuilder;
import org.springframework.ldap.support.LdapUtils;
import org.springframework.stereotype.Component;

/** LdapDaoImpl implements LDAP repository interface. */
@Component
public class LdapDaoImpl implements LdapDao {
  private static final Logger LOGGER = LoggerFactory.getLogger(LdapDaoImpl.class);

  /**
   * Injection is optional because the factory sets a template for each directory server after
   * autowiring.
   */
  @Autowired(required = false)
  private LdapTemplate ldapTemplate;

  @Autowired private DirectoryRulesService directoryRulesDao;
  @Autowired private UserRepository userDao;
  @Autowired private UserGroupRepository userGroupDao;
  @Autowired private UserGroupMemberRepository userGroupMemberDao;

  public void setLdapTemplate(LdapTemplate ldapTemplate) {
    this.ldapTemplate = ldapTemplate;
  }

  /**
   * Maps an entry to its cn value as text, or to null when the entry has no cn.
   */
  private class SingleAttributesMapper implements AttributesMapper<String> {
    @Override
    public String mapFromAttributes(Attributes attrs) throws NamingException {
      Attribute cn = attrs.get("cn");
      return cn != null ? String.valueOf(cn.get()) : null;
    }
  }

  @Override
  public void deleteUser(LdapDto person) {
    // Removes the entry whose DN is built from the uid alone.
    ldapTemplate.unbind(buildDn(person.getUser()));
  }

  @Override
  public void updateUser(LdapDto person) {
    Name dn = buildDn(person.getUser());
    // The cast relies on the context source returning DirContextAdapter objects.
    DirContextAdapter context = (DirContextAdapter) ldapTemplate.lookup(dn);
    mapToContext(person, context);
    // After mapToContext, the adapter holds only the changed attributes, so modifyAttributes
    // applies that difference and does not rewrite the whole entry.
    ldapTemplate.modifyAttributes(dn, context.getModificationItems());
  }

  @Override
  public void createUser(LdapDto person) {
    Name dn = buildDn(person.getUser());
    DirContextAdapter context = new DirContextAdapter(dn);

    mapToContext(person, context);

    // Binds with null attributes because the DirContextAdapter already carries them.
    ldapTemplate.bind(dn, context, null);
  }

  private void mapToContext(LdapDto person, DirContextAdapter context) {
    // Writes the fixed object class set first; props named objectclass in any letter case are
    // skipped below so they cannot replace it.
    BasicAttribute attr = new BasicAttribute("objectclass");
    attr.add("account");
    attr.add("top");
    attr.add("uidObject");
    attr.add("extensibleObject");
    attr.add("userSecurityInformation");
    context.setAttribute(attr);

    // For group sales this writes member cn=sales,ou=groups,dc=directory,dc=example.
    context.setAttributeValue(
        "member", "cn=" + person.getGroup() + ",ou=groups,dc=directory,dc=example");
    context.setAttributeValue("uid", person.getUser());
    for (Map.Entry<String, Object> entry : person.getProps().entrySet()) {
      if (!"objectclass".equalsIgnoreCase(entry.getKey())) {
        context.setAttributeValue(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * Builds a DN relative to the context source base, so uid jdoe gives uid=jdoe,ou=people, and the
   * builder escapes the value.
   */
  protected LdapName buildDn(final String uid) {
    return LdapNameBuilder.newInstance("ou=people").add("uid", uid).build();
  }

  @Override
  public LdapDto getUser(String uid, String company) {
    LdapName dn = buildDn(uid);
    return ldapTemplate.lookup(dn, LDAP_CONTEXT_MAPPER);
  }

  @Override
  public List<LdapDto> getUsers() {
    // Counts as users the entries with objectclass account, the class that createUser writes.
    return ldapTemplate.search(
        LdapQueryBuilder.query().where("objectclass").is("account"), LDAP_CONTEXT_MAPPER);
  }

  @Override
  public List<String> getAllUserNames() {
    LdapQuery query = LdapQueryBuilder.query().base("ou=marketing");

    final List<String> list = ldapTemplate.list(query.base());

    System.out.println("Users -> " + list);
    // Returns the cn of each person entry under ou=users, with null for entries that have no cn.
    return ldapTemplate.search(
        LdapQueryBuilder.query().base("ou=users").where("objectClass").is("person"),
        new SingleAttributesMapper());
  }

  @Override
  public List<LdapDto> getHierarchy() {
    // Matches every entry carrying objectclass top, so the result can mix users, groups and other
    // entries.
    return ldapTemplate.search(
        LdapQueryBuilder.query().where("objectclass").is("top"), LDAP_CONTEXT_MAPPER);
  }

  @Override
  public List<LdapDto> getGroups() {
    return ldapTemplate.search(
        LdapQueryBuilder.query().where("objectclass").is("groupOfNames"), LDAP_CONTEXT_MAPPER);
  }

  /**
   * This stateless mapper is shared by every lookup and search that returns LdapDto.
   */
  static final ContextMapper<LdapDto> LDAP_CONTEXT_MAPPER = new LdapUserContextMapper();

  private static class LdapUserContextMapper implements ContextMapper<LdapDto> {
    @Override
    @SuppressWarnings("unchecked")
    public LdapDto mapFromContext(Object ctx) {
      DirContextAdapter context = (DirContextAdapter) ctx;
      LdapDto person = new LdapDto();
      // The named fields read one value each; every value of every attribute is also kept in props
      // below.
      person.setGroup(context.getStringAttribute("member"));
      person.setGroupCode(context.getStringAttribute("ou"));
      person.setCompany(context.getStringAttribute("o"));
      person.setUser(context.getStringAttribute("uid"));
      NamingEnumeration<String> ids = context.getAttributes().getIDs();
      try {
        while (ids.hasMore()) {
          String key = ids.next();
          Attribute attribute = context.getAttributes().get(key);
          Object value = attribute.get();
          // Turns multi-valued attributes into a List of String, casting each value to String;
          // single values keep their raw type, which may be byte[].
          if (attribute.size() > 1) {
            List<String> values = new ArrayList<>();
            NamingEnumeration<?> all = attribute.getAll();
            while (all.hasMore()) {
              values.add((String) all.next());
            }
            value = values;
          }
          person.putProps(key, value);
        }

        return person;
      } catch (NamingException e) {
        // Wraps NamingException in a RuntimeException because mapFromContext cannot throw checked
        // exceptions.
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public void createUsers() throws DbException {
    final List<LdapDto> users = getUsers();
    for (final LdapDto user : users) {
      // Skips usernames that are already stored, so repeated runs add only new users.
      if (userDao.findByUsername(user.getUser()) == null) {
        createLdapUser(user);
      }
    }
  }

  private void createLdapUser(final LdapDto user) throws DbException {
    final User member = new User();
    member.setUsername(user.getUser());
    // A missing fn or sn attribute falls back to Unknown.
    member.setFirstName(ObjectUtils.defaultIfNull(user.getProps().get("fn"), "Unknown").toString());
    member.setLastName(ObjectUtils.defaultIfNull(user.getProps().get("sn"), "Unknown").toString());
    Object password = ObjectUtils.defaultIfNull(user.getProps().get("userPassword"), "Unknown");
    // Decodes a byte[] password as UTF-8; any other value uses its string form.
    member.setPassword(
        password instanceof byte[]
            ? new String((byte[]) password, StandardCharsets.UTF_8)
            : password.toString());
    member.setCreated(new Date());
    member.setModified(new Date());
    member.setStatus(1);
    member.setClient(0L);
    userDao.save(member);
  }

  private void createUserGroupMember(UserGroup userGroup, User user) throws DbException {
    final UserGroupMember groupMember = new UserGroupMember();
    groupMember.setGroupId(userGroup.getId());
    groupMember.setMemberId(user.getId());
    userGroupMemberDao.save(groupMember);
  }

  @Override
  public void createGroups() throws DbException {
    final List<LdapDto> groups = getGroups();
    for (final LdapDto group : groups) {
      // Skips groups whose code is already stored, and their members with them.
      if (userGroupDao.findByCode(group.getGroupCode()) == null) {
        createGroup(group);
      }
    }
  }

  private void createGroup(LdapDto group) throws DbException {
    final UserGroup userGroup = new UserGroup();
    userGroup.setCode(group.getGroupCode());
    userGroup.setName(group.getGroupCode());
    userGroup.setCreated(new Date());
    userGroup.setModified(new Date());
    userGroup.setModifiedBy(0L);
    userGroup.setCreatedBy(0L);
    userGroup.setStatus(1);
    userGroup.setClient(0L);
    // Saves the group before linking members, so each membership row can use the group's id.
    userGroupDao.save(userGroup);
    Object members = group.getProps().get("member");
    // The member prop is a List when the attribute has several values and a single object
    // otherwise, so the loop handles both shapes.
    for (Object member : members instanceof List ? (List<?>) members : Collections.singletonList(members)) {
      // Takes the uid from each member DN, so uid=jdoe,ou=people,dc=example gives jdoe; members
      // with no stored user get no membership row.
      User user = userDao.findByUsername(LdapUtils.getStringValue(LdapUtils.newLdapName((String) member), "uid"));
      if (user != null) {
        createUserGroupMember(userGroup, user);
      }
    }
  }

  @Override
  public void sync(String name) throws DbException {
    createUsers();
    createGroups();
  }
}
