package com.quatalix.edp.kafka.entity;

import java.util.LinkedList;

/**
 * JMXQuery
 *
 * This class holds the JMX configuration filters of a JMX metrics query.
 *
 */
public class JMXQuery {
    /**
     * LinkedList keeps the filters in the order set; the field is null until set.
     */
    private LinkedList<JMXConfiguration> filters;


    public LinkedList<JMXConfiguration> getFilters() {
        return filters;
    }

    public void setFilters(LinkedList<JMXConfiguration> filters) {
        this.filters = filters;
    }
}
