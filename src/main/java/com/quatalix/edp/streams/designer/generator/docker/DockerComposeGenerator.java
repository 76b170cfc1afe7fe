/*
 * Declares a public class with no fields or methods beyond the default constructor.
 */
package com.quatalix.edp.streams.designer.generator.docker;

public class DockerComposeGenerator {
}
