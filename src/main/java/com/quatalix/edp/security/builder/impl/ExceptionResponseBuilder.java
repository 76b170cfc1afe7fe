/*
 * Spring component that turns any Throwable into a new SecurityResponse whose only value is an
 * error message wrapping the throwable's message.
 */
package com.quatalix.edp.security.builder.impl;

import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.impl.SecurityResponseImpl;

import java.text.MessageFormat;

import org.springframework.stereotype.Component;

@Component("exceptionResponseBuilder")
public class ExceptionResponseBuilder implements ResponseBuilder<Throwable, SecurityResponse> {

    private static final String ERROR_MESSAGE_TEMPLATE = "Exception during execute security: {0}!";

    @Override
    public SecurityResponse build(Throwable source) {
        SecurityResponse securityResponse = new SecurityResponseImpl();
        securityResponse.setErrorMessage(buildErrorMessage(source));
        return securityResponse;
    }

    private String buildErrorMessage(Throwable e) {
        // MessageFormat renders a null argument as the text null, so an exception without a
        // message yields Exception during execute security: null!
        return MessageFormat.format(ERROR_MESSAGE_TEMPLATE, e.getMessage());
    }

}
