package com.quatalix.edp.db.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * One point of a field's profile: a value (x) and its count or share (y).
 */
@Getter
@Setter
public class ProfileSample {

    private String xvalue;
    private String yvalue;
}
