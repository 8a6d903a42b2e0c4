package com.beltevik.trekright.helpers.classes;

/**
 * Algorithm to calculate a nice scale for a chart.
 */
public class NiceScale {
    private double min;
    private double max;
    private double tickCount = 10;
    private double niceMin;
    private double niceMax;
    private double niceRange;
    private double step;
    /**
     * Create a NiceScale from a given min and max value.
     * This is the main constructor for the NiceScale class.
     *
     * @param min The minimum data point on the scale
     * @param max The maximum data point on the scale
     */
    public NiceScale(double min, double max) {
        this.min = min;
        this.max = max;
        update();
    }
    /**
     * Calculate and update values for tick spacing and nice
     * minimum and maximum data points on the axis.
     */
    private void update() {
        // The range rounds up to 1, 2, 5 or 10 times a power of ten, and the step rounds to the
        // nearest one. Example: min 3, max 97 gives range 100, step 10, niceMin 0, niceMax 100.
        this.niceRange = niceNumber(max - min, false);
        this.step = niceNumber(niceRange / (tickCount - 1.0f), true);
        this.niceMin = Math.floor(min / step) * step;
        this.niceMax = Math.ceil(max / step) * step;
    }
    private double niceNumber(double range, boolean round) {
        double exponent;
        double fraction;
        double niceFraction;
        // max must exceed min. Equal values give a step of 0 and NaN bounds.
        exponent = Math.floor(Math.log10(range));
        fraction = range / Math.pow(10.0, exponent);
        if (round) {
            if (fraction < 1.5)
                niceFraction = 1;
            else if (fraction < 3)
                niceFraction = 2;
            else if (fraction < 7)
                niceFraction = 5;
            else
                niceFraction = 10;
        } else {
            if (fraction <= 1)
                niceFraction = 1;
            else if (fraction <= 2)
                niceFraction = 2;
            else if (fraction <= 5)
                niceFraction = 5;
            else
                niceFraction = 10;
        }
        return niceFraction * Math.pow(10, exponent);
    }
    public double getTickCount() {
        return tickCount;
    }

    /**
     * Returns the minimal nice calculated value as next to {@link NiceScale#min}.
     * @return calculated minimum nice value close to {@code min}
     */
    public double getNiceMin() {
        return niceMin;
    }

    public double getStep() {
        return step;
    }

    /**
     * Sets the minimum number of intervals within the range of the scale.
     *
     * @param tickCount The minimum number of intervals within the range
     */
    public void setTickCount(double tickCount) {
        // The value must be above 1. A value of 1 divides the range by zero.
        this.tickCount = tickCount;
        update();
    }

}
