package com.quatalix.edp.profile.model;

/**
 * Base class that defines how the profiler interacts with a numeric profile result.
 */
public abstract class NumberProfileResult<N extends Number> extends ProfileResult {

    /**
     * Min, max and mean all share type N, so the mean is held in the same numeric type as the
     * extremes.
     */
    public abstract N getMinValue();

    public abstract void setMinValue(N min);

    public abstract N getMaxValue();

    public abstract void setMaxValue(N max);

    public abstract N getMeanValue();

    public abstract void setMeanValue(N mean);
}
