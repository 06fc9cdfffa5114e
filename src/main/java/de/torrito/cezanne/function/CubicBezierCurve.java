/*
 * Maps an x in [0,1] to a y on a cubic Bezier curve whose x runs from 0 to 1 and whose y runs from
 * startY to endY, shaped by two inner control points. The first getY call fills a table of y
 * values at sampleCount evenly spaced x positions. To fill it, mode picks one of two searches that
 * solve x(t) for t. Every later call interpolates linearly in that cached table. Both searches add
 * their squared x misses to error.
 */
package de.torrito.cezanne.function;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CubicBezierCurve {
    
    /**
     * y of the curve at x = 0; getY returns it for any x at or below 0.
     */
    protected double startY;
    protected double controlX1;
    protected double controlY1;
    protected double controlX2;
    protected double controlY2;
    /**
     * y of the curve at x = 1; getY returns it for any x at or above 1, and it is the right
     * neighbour of the last table entry.
     */
    protected double endY;
    /**
     * Number of table entries; entry i holds y at x = i / sampleCount, so with 100 the table
     * covers x = 0.00 to 0.99.
     */
    protected int sampleCount;
    /**
     * Null until getSamples first runs, then kept for every later call.
     */
    protected double[] samples;
    
    /**
     * 1 selects sampleByNewton in getSamples; any other value selects sampleByScan.
     */
    protected int mode;
    /**
     * Running sum of squared differences between the x each search settled on and its target x.
     */
    protected double error;
    
    @PrivateAPI
    public CubicBezierCurve (double startY, double controlX1, double controlY1, double controlX2, double controlY2, double endY) {
        // Both control x values must lie in [0,1]; the x polynomial then mixes 0, controlX1,
        // controlX2 and 1 with non-negative weights, so x(t) stays within [0,1] for t in [0,1].
        if (controlX1 < 0 || controlX1 > 1) {
            throw new IllegalArgumentException(messages[1]);
        }
        if (controlX2 < 0 || controlX2 > 1) {
            throw new IllegalArgumentException(messages[0]);
        }
        this.startY = startY;
        this.controlX1 = controlX1;
        this.controlY1 = controlY1;
        this.controlX2 = controlX2;
        this.controlY2 = controlY2;
        this.endY = endY;
        this.sampleCount = 100;
        this.mode = 1;
    }

    @PrivateAPI
    public double getY (double x) {
        // The range ends skip the table, so an x outside [0,1] is clamped to the end y values.
        if (x <= 0) {
            return this.startY;
        }
        if (x >= 1) {
            return this.endY;
        }
        double[] values = this.getSamples();
        // With sampleCount 100 and x = 0.253, index is 25.3, segment 25 and fraction 0.3, giving
        // values[25] + 0.3 * (values[26] - values[25]).
        double index = x * this.sampleCount;
        int segment = (int) index;
        double fraction = (x - (double) segment / this.sampleCount) * this.sampleCount;
        double v1 = values[segment];
        double v2;
        // Segment sampleCount - 1 has no table entry to its right, so endY at x = 1 closes the
        // last interval.
        if (segment == this.sampleCount - 1) {
            v2 = this.endY;
        } else {
            v2 = values[segment+1];
        }
        return v1 + (v2-v1)*fraction;
    }

    /**
     * Lazily computes the y values sampled at evenly spaced x positions.
     * Mode 1 uses a Newton-style search, any other mode a fine scan over t.
     */
    protected double[] getSamples() {
        // The table is built only once; later changes to mode or sampleCount do not affect it,
        // because samples is never reset here.
        if (this.samples == null) {
            switch (this.mode) {
            case 1:
                this.samples = this.sampleByNewton();
                break;
            default:
                this.samples = this.sampleByScan();
                break;
            }
        }
        return this.samples;
    }

    /**
     * Steps t in small increments and records y whenever x(t) reaches the next sample position.
     */
    protected double[] sampleByScan() {
        // t advances by a tenth of the sample spacing, 0.001 for 100 samples; the x(t) below uses
        // P0 = 0 and P3 = 1, so only the two control x values appear.
        double dx = 1.0/this.sampleCount;
        double t = 0;
        int i = 0;
        double dt = 1.0/this.sampleCount/10.0;
        double limitX = 0;
        double[] values = new double[this.sampleCount];
        while (true) {
            double x = 3*this.controlX1*t*(1-t)*(1-t) + 3*this.controlX2*t*t*(1-t) + t*t*t;
            // The first t whose x reaches or passes the current target is taken, and its overshoot
            // is squared into error; limitX starts at 0, so entry 0 is taken at t = 0 and equals
            // startY.
            if (!(x < limitX)) {
                double abs = Math.abs(x - i*dx);
                this.error += abs * abs;
                double y = this.startY * (1-t)*(1-t)*(1-t)
                        + 3*this.controlY1*t*(1-t)*(1-t)
                        + 3*this.controlY2*t*t*(1-t)
                        + this.endY*t*t*t;
                values[i] = y;
                if (++i == this.sampleCount) {
                    break;
                }
                limitX += dx;
            }
            t += dt;
        }
        return values;
    }

    /**
     * Solves x(t) = x for each sample position with clamped secant steps and records y(t).
     */
    protected double[] sampleByNewton() {
        double[] values = new double[this.sampleCount];
        // x(0) = 0, so entry 0 is startY without a search.
        values[0] = this.startY;
        // t carries over from one target to the next; since targets increase, each search starts
        // from the previous solution.
        double t = 0;
        int i = 1;
        double prevX = 0;
        // Estimate of the slope dx/dt; starting it at 1 makes the first step equal to the first
        // target's distance from 0, before clamping.
        double prevDx = 1;
        // Steps are clamped to half a sample spacing, 0.005 for 100 samples; for the first target
        // 0.01, the unclamped step 0.01 is cut to 0.005.
        double dt = 1.0/this.sampleCount/2.0;
        int count = 0;
        while (i < this.sampleCount) {
            double x = (double) i/this.sampleCount;
            while (true) {
                double err = prevX - x;
                double diff = err*err;
                // A squared miss below 1E-8 means x lies within 1E-4 of the target; that squared
                // miss is added to error.
                if (diff < 1E-8) {
                    this.error += diff;
                    break;
                }
                double deltaT = -err / prevDx;
                if (deltaT > dt) {
                    deltaT = dt;
                } else if (deltaT < -dt) {
                    deltaT = -dt;
                }
                t += deltaT;
                double newX = 3*this.controlX1*t*(1-t)*(1-t) + 3*this.controlX2*t*t*(1-t) + t*t*t;
                // Secant slope from the last two x values, used to size the next step.
                prevDx = (newX - prevX) / deltaT;
                prevX = newX;
                count++;
            }
            double y = startY * (1-t)*(1-t)*(1-t)
                    + 3*controlY1*t*(1-t)*(1-t)
                    + 3*controlY2*t*t*(1-t)
                    + endY*t*t*t;
            values[i] = y;
            i++;
        }
        return values;
    }
    
    /**
     * Exception texts for the constructor's range checks, filled at class initialisation.
     */
    private static final String[] messages;
    static {
        messages = new String[] {
            decode(""),
            decode("")
        };
    }

    // the message texts are stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with the key for its position modulo 5, so characters 0 and 5
        // share a key; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 88;
                break;
            case 1:
                key = 44;
                break;
            case 2:
                key = 27;
                break;
            case 3:
                key = 101;
                break;
            default:
                key = 33;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
