/*
 * Three outcome constants, with ordinals 0, 1 and 2 in declaration order.
 */
package com.quatalix.edp.kafka.rest.mon.entity;

public enum ResponseStatus {
    SUCCESS,FAIL,EXCEPTION;
}
