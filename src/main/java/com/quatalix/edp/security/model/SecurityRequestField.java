/*
 * Names a requested field by a string name and a numeric id.
 */
package com.quatalix.edp.security.model;

public interface SecurityRequestField extends Request {

    String getName();

    void setName(String name);

    long getId();

    void setId(long id);
}
