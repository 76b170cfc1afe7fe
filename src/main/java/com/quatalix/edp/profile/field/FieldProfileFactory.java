/*
 * Creates a fresh, empty FieldProfile each time it is called.
 */
package com.quatalix.edp.profile.field;

public class FieldProfileFactory {
    public FieldProfile createFieldProfile() {
        return new FieldProfile();
    }
}
