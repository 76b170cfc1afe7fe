/*
 * Mutable bean implementing SecurityRequest. Each property is a plain field with a getter and
 * setter and no checks, so every value is null until set and reads back exactly as set. It carries
 * the requester's IP and username, the requested security types and the parsed SQL statement as a
 * JSqlParser Statement. It also holds the data location, store and fields involved.
 */
package com.quatalix.edp.security.model.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityType;

import java.util.List;

import net.sf.jsqlparser.statement.Statement;

/**
 * A request to read or download data: who asks, from where, for what, and which location, store
 * and fields are touched.
 */
public class SecurityRequestImpl implements SecurityRequest {

    private String sourceIp;
    private String username;
    /**
     * The kinds of access requested; a list, so one request can name several.
     */
    private List<SecurityType> securityTypes;
    private Statement statement;
    private DataLocation dataLocation;
    private DataStore dataStore;
    /**
     * The store fields the request touches; this is null rather than an empty list until set.
     */
    private List<DataStoreField> dataFields;

    @Override
    public String getSourceIp() {
        return sourceIp;
    }

    @Override
    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public List<SecurityType> getSecurityTypes() {
        return securityTypes;
    }

    @Override
    public void setSecurityTypes(List<SecurityType> securityTypes) {
        this.securityTypes = securityTypes;
    }

    @Override
    public Statement getStatement() {
        return statement;
    }

    @Override
    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    @Override
    public DataLocation getDataLocation() {
        return dataLocation;
    }

    @Override
    public void setDataLocation(DataLocation dataLocation) {
        this.dataLocation = dataLocation;
    }

    @Override
    public DataStore getDataStore() {
        return dataStore;
    }

    @Override
    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public List<DataStoreField> getDataFields() {
        return dataFields;
    }

    @Override
    public void setDataFields(List<DataStoreField> dataFields) {
        this.dataFields = dataFields;
    }
}
