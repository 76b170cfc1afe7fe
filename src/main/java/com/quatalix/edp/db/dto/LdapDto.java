package com.quatalix.edp.db.dto;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * An LDAP entry (person or group): its uid or group name, company, and every other attribute in
 * props.
 */
@Getter
@Setter
public class LdapDto {

    private String user;
    private String group;
    private String groupCode;
    private String company;
    private Map<String, Object> props = new HashMap<>();

    public void putProps(String key, Object value) {
        props.put(key, value);
    }
}
