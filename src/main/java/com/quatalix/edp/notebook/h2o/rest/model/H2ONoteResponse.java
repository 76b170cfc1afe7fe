package com.quatalix.edp.notebook.h2o.rest.model;

import com.quatalix.edp.common.model.ObjectMapperFactory;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * H2O's answer on a stored flow: category, name and, when read, the stored "value" text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class H2ONoteResponse {

    private String category;
    private String name;
    private String value;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Parses the stored value as a flow document.
     */
    public H2OCells getObjectValue() throws IOException {
        return ObjectMapperFactory.INSTANCE.get().create().readValue(value, H2OCells.class);
    }
}
