/*
 * Profiles a column of text values by length. profileField records the shortest and longest length
 * seen and keeps the first ten distinct values with their lengths. buildResult reports the length
 * range, and buildSampleResult returns the samples ordered by length.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;
import com.quatalix.edp.profile.model.StringProfileResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class StringField extends BaseField implements Field {

    private static Logger logger = Logger.getLogger(StringField.class);

    /**
     * The first value always sets the minimum, even when its length is 0.
     */
    private int minLength = 0;
    /**
     * This stays false until the first value arrives; before that, getMinLength and getMaxLength
     * both return 0.
     */
    private boolean lengthSeen = false;
    private int maxLength = 0;
    private ArrayList<String> sampleValues = new ArrayList<String>();
    private ArrayList<Integer> sampleLengths = new ArrayList<Integer>();



    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean profileField(String value) {
        // A null value throws NullPointerException here; every non-null value is accepted and the
        // method returns true.
        int length = value.length();

        checkLenght(length);
        setSampleValues(length,value);
        return true;
    }

    private void setSampleValues(int length, String value) {
        // Duplicates are skipped by equals, and once ten distinct values are held later ones are
        // ignored, so the samples are the earliest distinct values.
        if (!sampleValues.contains(value) && sampleValues.size() < 10){
            sampleValues.add(value);
            sampleLengths.add(length);
        }
    }

    private void checkLenght(int length) {
        // Example: lengths 2, 0, 3 set the minimum to 2 and then 0, and the maximum to 2 and then
        // 3.
        if (!lengthSeen || minLength > length) {
            minLength = length;
            lengthSeen = true;
        }
        if (maxLength < length) {
            maxLength = length;
        }
    }

    @Override
    public void printDetails() {
        logger.debug("STRING: " + minLength +  ", " + maxLength);
    }

    @Override
    public FieldType getType() {
        return FieldType.STRING;
    }

    @Override
    public ProfileResult buildResult() {
        StringProfileResult profileResult = new StringProfileResult();
        profileResult.setMinLength(getMinLength());
        profileResult.setMaxLength(getMaxLength());
        return profileResult;
    }
    @Override
    public List<Sample> buildSampleResult() {
        // keep each value paired with its own length after sorting
        sampleValues.sort(Comparator.comparingInt(String::length));
        // Both lists are ordered by length and List.sort is stable, so value i and length i still
        // match after sorting.
        Collections.sort(sampleLengths);
        List<Sample> samples = new ArrayList<>();
        for (int i = 0; i < sampleLengths.size(); i++) {
            samples.add(new Sample(sampleValues.get(i), String.valueOf(sampleLengths.get(i))));
        }
        return samples;
    }
}
