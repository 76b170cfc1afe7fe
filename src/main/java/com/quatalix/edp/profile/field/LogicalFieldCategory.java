/*
 * A named category matched by membership: a value belongs when it exactly equals one of the keys
 * to check, with no trimming or case folding. FieldProfile.profileLogicalType uses the boolean
 * answer to pick a logical type and to prune categories that reject a value.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogicalFieldCategory extends BaseField implements Field {
    private String category;
    private String description;
    private Set<String> keysToCheck = new HashSet<String>();

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<String> getKeysToCheck() {
        return keysToCheck;
    }

    public void setKeysToCheck(Set<String> keysToCheck) {
        this.keysToCheck = keysToCheck;
    }

    /**
     * Prints every key to standard output on each call before testing membership, so the output
     * grows with the number of keys times the number of values profiled.
     */
    @Override
    public boolean profileField(String value) {
        for (String key : keysToCheck) {
            System.out.println("LogicalField cat="+category+ " key="+key);
        }
        if (keysToCheck.contains(value)) {
            return true;
        }
        return false;
    }

    @Override
    public void printDetails() {
        System.out.println("LOGICAL TYPE: "+category);
    }

    @Override
    public FieldType getType() {
        return FieldType.LOGICAL_FIELD;
    }

    /**
     * Returns null, since this field yields neither a result nor samples.
     */
    @Override
    public ProfileResult buildResult() {
        return null;
    }

    @Override
    public List<Sample> buildSampleResult() {
        return null;
    }
}
