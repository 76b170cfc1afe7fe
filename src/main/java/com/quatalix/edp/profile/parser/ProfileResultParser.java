package com.quatalix.edp.profile.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.quatalix.edp.profile.model.ProfileResults;

import org.springframework.stereotype.Component;

/**
 * Writes profile results as JSON text: the store's fields and "profiles", each with its name, type (again as
 * profileType), dbType, dbMaxSize, "Business Name", nullallowed, samples and samplevalues, and the type's own
 * values (maxLength, format, min/max/mean, ...).
 */
@Component
public class ProfileResultParser {

    private final ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    public String parser(ProfileResults results) throws JsonProcessingException {
        return mapper.writeValueAsString(results);
    }
}
