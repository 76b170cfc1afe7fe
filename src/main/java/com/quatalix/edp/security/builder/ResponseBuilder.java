/*
 * Generic one-method contract that turns a source object of type S into a Response subtype R.
 */
package com.quatalix.edp.security.builder;

import com.quatalix.edp.security.model.Response;

public interface ResponseBuilder<S, R extends Response> {

    R build(S source);
}
