/*
 * JPA entity holding the connection settings for a directory server: its URL, DNs, bind password,
 * type and status.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An LDAP directory the platform imports users and groups from.
 */
@Entity
@Table(name = "directory_server")
@Getter
@Setter
public class DirectoryServer implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String url;

    /**
     * The base DN column holds the distinguished name that directory searches start from.
     */
    @Column(name = "base_dn")
    private String baseDn;

    /**
     * The root DN and password below are the bind credentials for the directory.
     */
    @Column(name = "root_dn")
    private String rootDn;

    @Column(name = "root_password")
    private String rootPassword;

    private String type;

    private Integer status;

    private Date created;

    private Date modified;
}
