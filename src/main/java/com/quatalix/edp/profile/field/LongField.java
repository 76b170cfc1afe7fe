/*
 * Profiles a column of whole-number text values. profileField parses each value as a long and
 * updates a running minimum, maximum, count and sum, and randomly keeps up to ten values as
 * samples. buildResult and buildSampleResult then read this accumulated state, so they reflect
 * only the values profiled before they are called.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.LongProfileResult;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LongField extends BaseField implements Field {

    private static Logger logger = Logger.getLogger(LongField.class);

    /**
     * These start at the opposite extremes so that the first parsed value replaces both. If
     * nothing parses, the results report Long.MAX_VALUE as the minimum and Long.MIN_VALUE as the
     * maximum.
     */
    private Long minValue = Long.MAX_VALUE;
    private Long maxValue = Long.MIN_VALUE;
    private Long numValues = 0L;
    private Long sumValue = 0L;
    private ArrayList<Long> valueSamples = new ArrayList<Long>();

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    public Long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Integer division truncates toward zero: a sum of 7 over 2 values gives 3, and a sum of -7
     * gives -3. With no values it returns 0 instead of dividing.
     */
    public Long getMeanValue() {
        Long mean = 0L;
        if (numValues !=0L)
            mean = (sumValue/numValues);

        return mean;
    }

    public Long getNumValues() {
        return numValues;
    }

    public void setNumValues(Long numValues) {
        this.numValues = numValues;
    }

    public Long getSumValue() {
        return sumValue;
    }

    public void setSumValue(Long sumValue) {
        this.sumValue = sumValue;
    }

    public ArrayList<Long> getValueSamples() {
        return valueSamples;
    }

    public void setValueSamples(ArrayList<Long> valueSamples) {
        this.valueSamples = valueSamples;
    }

    @Override
    public boolean profileField(String value) {
        // Parsing comes first, so a value that is not a long, or is null, throws before any state
        // changes. The method then returns false with counts, sum and samples untouched.
        try {
            Long longVal = new Long(value);
            checkLength(longVal);
            numValues++;
            sumValue += longVal;
            setSamples(longVal);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    private void checkLength(Long longVal) {
        if (minValue > longVal) {
            minValue = longVal;
        }
        if (maxValue < longVal) {
            maxValue = longVal;
        }
    }


    private void setSamples(Long longVal) {
        // number falls in 1..11, and only its five even outcomes keep the value, a 5-in-11 chance
        // per value, until ten samples are held.
        int number = 1 + (int)(Math.random() * ((11 - 1) + 1));
        if (number % 2 == 0 && valueSamples.size() < 10){
            valueSamples.add(longVal);
        }
    }

    @Override
    public void printDetails() {
        logger.debug("LONG: " );
    }

    @Override
    public FieldType getType() {
        return FieldType.LONG;
    }

    @Override
    public ProfileResult buildResult() {
        StringBuffer sb = new StringBuffer();
        LongProfileResult result = new LongProfileResult();

        sb.append("\"minValue\"" + ": " + getMinValue() + ", ");
        sb.append("\"maxValue\"" + ": " + getMaxValue() + ", ");
        sb.append("\"meanValue\"" + ": " + getMeanValue() + ", ");

        result.setMinValue(getMinValue());
        result.setMaxValue(getMaxValue());
        result.setMeanValue(getMeanValue());

        return result;
    }
    @Override
    public List<Sample> buildSampleResult() {
        List<Sample> samples = new ArrayList<>();
        // Each Sample is built from the value's text and its index in the sample list as text, 0
        // to at most 9.
        for (int i = 0; i < getValueSamples().size(); i++) {
            samples.add(new Sample(String.valueOf(getValueSamples().get(i)), String.valueOf(i)));
        }
        return samples;
    }
}
