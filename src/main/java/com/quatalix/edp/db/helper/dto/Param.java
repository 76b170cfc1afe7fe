package com.quatalix.edp.db.helper.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * A name/value property of a store (SerDe or table property).
 */
@Getter
@Setter
public class Param {

    private String name;

    private String value;
}
