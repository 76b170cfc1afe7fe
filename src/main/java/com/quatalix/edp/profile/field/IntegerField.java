/*
 * Accepts a value when it parses as an int, and keeps a running minimum, maximum, count and sum
 * plus up to ten randomly picked samples. profileField updates the extremes in checkLength, then
 * the counters, then setSamples, and a value that fails to parse changes none of them. buildResult
 * reports min, max and the truncated mean.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.IntegerProfileResult;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class IntegerField extends BaseField implements Field {
    private static Logger logger = Logger.getLogger(IntegerField.class);
    /**
     * The extremes are starting points. With no accepted values, buildResult reports MAX_VALUE as
     * min and MIN_VALUE as max.
     */
    private Integer minValue = Integer.MAX_VALUE;
    private Integer maxValue = Integer.MIN_VALUE;
    private Integer numValues = 0;
    /**
     * This int sum wraps on overflow, while longSumValue keeps the same total in 64 bits and feeds
     * the mean. For example, two values of 2000000000 leave sumValue negative but longSumValue at
     * 4000000000, so the mean is 2000000000.
     */
    private Integer sumValue = 0;
    private long longSumValue = 0L;

    private ArrayList<Integer> valueSamples = new ArrayList<Integer>();

    /**
     * Integer division truncates toward zero: sum 7 over 2 gives 3, and -7 over 2 gives -3. Zero
     * values give 0.
     */
    public Integer getMeanValue() {
        Integer mean = 0;
        if (numValues != 0) {
            // The mean always lies between the min and the max, so casting back to int loses
            // nothing.
            mean = (int) (longSumValue / numValues);
        }
        return mean;
    }

    public Integer getNumValues() {
        return numValues;
    }

    public void setNumValues(Integer numValues) {
        this.numValues = numValues;
    }

    public Integer getSumValue() {
        return sumValue;
    }

    public void setSumValue(Integer sumValue) {
        this.sumValue = sumValue;
        // Keeps the long sum in step with the new total, and a null sets the long sum to 0.
        this.longSumValue = sumValue != null ? sumValue : 0L;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public ArrayList<Integer> getValueSamples() {
        return valueSamples;
    }

    public void setValueSamples(ArrayList<Integer> valueSamples) {
        this.valueSamples = valueSamples;
    }

    @Override
    public boolean profileField(String value) {
        try {
            // Parsing takes decimal digits with an optional sign. Inputs such as "3.5", " 7", null
            // or a number outside the int range throw, and the catch below returns false.
            Integer intVal = new Integer(value);
            checkLength(intVal);
            numValues += 1;
            sumValue += intVal;
            longSumValue += intVal;
            setSamples(intVal);
            return true;
        } catch(Exception ex) {
            return false;
        }
    }

    private void setSamples(Integer intVal) {
        // The result is 1..11 inclusive, and even in 5 of the 11 cases. Each value is kept with
        // probability 5/11 until 10 samples are held.
        int number = 1 + ((int) (Math.random() * (11))); // select between 1 and 11
        if ((number % 2 == 0) && (valueSamples.size() < 10)) {
            valueSamples.add(intVal);
        }
    }

    private void checkLength(Integer intVal) {
        // Because of the extreme starting points, the first accepted value replaces both bounds:
        // after a single 5, min and max are both 5.
        if (minValue > intVal) {
            minValue = intVal;
        }
        if (maxValue < intVal) {
            maxValue = intVal;
        }
    }

    @Override
    public void printDetails() {
        logger.debug("INTEGER: ");
    }

    @Override
    public FieldType getType() {
        return FieldType.INTEGER;
    }

    @Override
    public ProfileResult buildResult() {
        IntegerProfileResult result = new IntegerProfileResult();
        result.setMinValue(getMinValue());
        result.setMaxValue(getMaxValue());
        result.setMeanValue(getMeanValue());
        return result;
    }

    @Override
    public List<Sample> buildSampleResult() {
        List<Sample> samples = new ArrayList<Sample>();
        for (int i=0; i < getValueSamples().size(); i++) {
            // Each sample is passed as the text of its value and the text of its list index, "0"
            // for the first.
            samples.add(new Sample(String.valueOf(getValueSamples().get(i)), String.valueOf(i)));
        }
        return samples;
    }
}
