/*
 * Declares the two steps of securing a data store read: evaluating the rules for a user and source
 * IP, then filtering the content stream with the response from that check.
 */
package com.quatalix.edp.io.service;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.security.model.SecurityResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.hibernate.HibernateException;

public interface SecurityService {
    SecurityResponse checkSecurity(DataStore dataStore, String username, String sourceIP) throws HibernateException, DbException;

    ByteArrayInputStream filterSecurityContent(SecurityResponse securityResponse, DataStore dataStore, InputStream inputSource) throws IOException, HibernateException, DbException;
}
