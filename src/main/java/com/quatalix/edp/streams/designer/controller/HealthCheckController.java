/*
 * Declares a class with no members or annotations, so it maps no HTTP routes.
 */
package com.quatalix.edp.streams.designer.controller;

public class HealthCheckController {
}
