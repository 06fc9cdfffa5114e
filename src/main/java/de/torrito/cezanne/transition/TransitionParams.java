package de.torrito.cezanne.transition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class TransitionParams<T extends JComponent>
{
    /** Time of the last opacity update, in seconds. */
    protected double lastUpdateTime;

    /** Context within which this transition is run. */
    protected CezanneContext<T> context;

    /** Opacity of the current state (0..1). */
    protected double opacity;

    /** Opacity change per second. */
    protected double opacityRate;

    public TransitionParams(double lastUpdateTime, CezanneContext<T> context)
    {
        this.lastUpdateTime = lastUpdateTime;
        this.context = context;

        this.opacity = 0;
    }

    public double getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(double lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double opacity) {

        // Check opacity value
        // (must be a number within the bounds 0..1 - anything else violates the general contract)

        if (Double.isNaN(opacity) || opacity < 0 || opacity > 1)
        {
            throw new IllegalArgumentException(invalidValueMessage + opacity);
        }

        this.opacity = opacity;
    }

    public double getOpacityRate() {
        return opacityRate;
    }

    public void setOpacityRate(double opacityRate) {
        this.opacityRate = opacityRate;
    }

    public CezanneContext<T> getContext() {
        return context;
    }

    /** Message for an illegal opacity value. */
    private static final String invalidValueMessage;

    static {
        invalidValueMessage = decode("");
    }

    /** Reverses the XOR encoding applied to string constants. */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 26;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
