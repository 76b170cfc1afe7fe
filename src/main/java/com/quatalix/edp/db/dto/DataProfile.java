package com.quatalix.edp.db.dto;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * The profile of one column of a table: detected and database types and lengths, and samples.
 */
@Getter
@Setter
public class DataProfile {

    private String name;
    private String niceName;
    private String dataType;
    private String dbDataType;
    private long dbLength;
    private Long length;
    private Boolean isMandatory;
    private String format;
    private String tags;
    private ArrayList<ProfileSample> samples;
    private ArrayList<ProfileSample> samplevalues;
}
