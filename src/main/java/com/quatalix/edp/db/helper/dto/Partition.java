package com.quatalix.edp.db.helper.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * A partition column of a store: its name and type.
 */
@Getter
@Setter
public class Partition {

    private String name;

    private String type;
}
