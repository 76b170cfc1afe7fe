/*
 * Declares an empty public class with no annotations, fields or methods.
 */
package com.quatalix.edp.streams.designer.controller;

public class ConfigGeneratorController {

}
