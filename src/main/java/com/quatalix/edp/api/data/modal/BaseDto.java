package com.quatalix.edp.api.data.modal;

/**
 * A numbered value, as the data explorer lists the distinct values of a field.
 */
public class BaseDto {

    private int id;
    private String name;

    public BaseDto(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
