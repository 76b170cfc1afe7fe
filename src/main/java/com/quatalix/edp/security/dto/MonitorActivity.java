package com.quatalix.edp.security.dto;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One monitoring test of an endpoint: where it ran from, how long the answer took and its outcome.
 */
@Getter
@Setter
public class MonitorActivity {

    private String name;
    private String type;
    private String testCity;
    private String testCountry;
    private String testState;
    private String error;
    private Date created;
    private double responseDuration;
    private int status;
}
