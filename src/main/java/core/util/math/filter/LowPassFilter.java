/*
 * Static-only helper: the private constructor stops instances, and filter keeps no state, so
 * callers hold the running value.
 */
package core.util.math.filter;

/**
 * Exponential low-pass filter for sensor readings.
 */
public final class LowPassFilter {

    private LowPassFilter() {
    }

    /**
     * Moves output toward input by alpha of the gap between input and previous. Callers pass the
     * last filtered value as both previous and output: with alpha 0.3, a previous value of 0 and a
     * reading of 10 give 3.
     */
    public static float filter(float input, float previous, float alpha, float output) {
        return output + alpha * (input - previous);
    }
}
