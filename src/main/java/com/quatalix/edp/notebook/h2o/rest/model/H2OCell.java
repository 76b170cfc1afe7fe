package com.quatalix.edp.notebook.h2o.rest.model;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One cell of an H2O flow: its type ("cs" for a script cell) and its input. Two cells are equal
 * when type and input are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class H2OCell {

    private String type;
    private String input;

    public H2OCell() {
    }

    public H2OCell(String type, String input) {
        this.type = type;
        this.input = input;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof H2OCell)) {
            return false;
        }
        H2OCell other = (H2OCell) o;
        return Objects.equals(type, other.type) && Objects.equals(input, other.input);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, input);
    }
}
