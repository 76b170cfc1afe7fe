/*
 * Groups six private fields for a solution; the class declares no constructor or methods.
 */
package com.quatalix.edp.streams.designer.model;

public class Solution {

    private String environment;
    private String location;
    private String securityLevel;
    private String highAvailabilityLevel;
    private Long maxMessageSize;
    private String latencyLevel;

}
