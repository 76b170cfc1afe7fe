/*
 * Deprecated XML-bound name and value pair, both held as strings.
 */
package com.quatalix.edp.security.model.rule;

import javax.xml.bind.annotation.XmlType;

@Deprecated
@XmlType
public interface RuleField {

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);
}
