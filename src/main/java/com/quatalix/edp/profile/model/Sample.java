package com.quatalix.edp.profile.model;

/**
 * One point of a field's samples: a value (x) and its count, position or length (y).
 */
public class Sample {

    private String xvalue;
    private String yvalue;

    public Sample() {
    }

    public Sample(String xvalue, String yvalue) {
        this.xvalue = xvalue;
        this.yvalue = yvalue;
    }

    public String getXvalue() {
        return xvalue;
    }

    public void setXvalue(String xvalue) {
        this.xvalue = xvalue;
    }

    public String getYvalue() {
        return yvalue;
    }

    public void setYvalue(String yvalue) {
        this.yvalue = yvalue;
    }
}
