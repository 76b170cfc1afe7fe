/*
 * Empty marker interface that descriptor classes such as FileStreamSource and S3StreamSource
 * implement.
 */
package com.quatalix.edp.streamfetch.model;

public interface StreamSource {}
