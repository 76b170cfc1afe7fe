/*
 * Declares an empty public class with no fields or methods.
 */
package com.quatalix.edp.api.data.serviceImpl;

public class workflowJob {
}
