/*
 * Describes what a security check is asked about: the caller's source IP and username, the
 * requested security types, the parsed SQL statement, and the data location, data store and fields
 * involved. Every member is a plain getter or setter, and AbstractRule reads the security types
 * and the data store name.
 */
package com.quatalix.edp.security.model;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;

import java.util.List;

import net.sf.jsqlparser.statement.Statement;

public interface SecurityRequest extends Request {

    String getSourceIp();

    void setSourceIp(String sourceIp);

    String getUsername();

    void setUsername(String username);

    List<SecurityType> getSecurityTypes();

    void setSecurityTypes(List<SecurityType> securityTypes);

    Statement getStatement();

    void setStatement(Statement statement);

    DataLocation getDataLocation();

    void setDataLocation(DataLocation dataLocation);

    DataStore getDataStore();

    void setDataStore(DataStore dataStore);

    List<DataStoreField> getDataFields();

    void setDataFields(List<DataStoreField> dataFields);
}
