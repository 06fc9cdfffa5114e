/*
 * Stores up to two values, a base and a fallback, each with its own flag so that null can be a
 * held value, plus an optional parent holder. With a null value type getHeldValue returns the
 * fallback if set, else the base, else asks the parent, so chains built by createChild inherit
 * values until they set their own. Named types from propertyNames read, set or clear a single slot
 * or the parent link. A UIDefaults.LazyValue held in either slot is resolved on first read: the
 * slot holds pendingMarker while createValue runs, concurrent readers wait on the holder's
 * monitor, and the created value replaces the lazy one.
 */
package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.UIDefaults;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneObjectHolder implements ObjectHolder
{
    /** Logging-Utility. */
    protected static final CezanneLogger logger;

    /**
     * Marker object that signals "pending for value".
     */
    protected static final Object pendingMarker = new Object();

    /** Parent object holder. */
    protected ObjectHolder parent;

    /** Base ("first") value of this object holder. */
    protected Object baseValue;

    /** Flag that indicates that a base value was already assigned (might be *null*). */
    protected boolean hasBaseValue;

    /** Last ("fallback") value for this object holder. */
    protected Object fallbackValue;

    /** Flag that indicates that a fallback value was already assigned. */
    protected boolean hasFallbackValue;

    /**
     * Leaves both flags false, so null-type reads go straight to the parent until a value is set.
     */
    public CezanneObjectHolder()
    {
    }

    /**
     * Creates a new instance with the given base value on the new object.
     *
     * @param base the base value of the new object holder instance.
     */
    @PrivateAPI
    public CezanneObjectHolder(Object base)
    {
        // The flag is set even when base is null, so a null base still stops a null-type lookup
        // before it reaches the parent.
        this.baseValue = base;
        this.hasBaseValue = true;
    }

    /* (non-Javadoc)
     * @see de.torrito.cezanne.uidefaults.ObjectHolder#createChild()
     */
    @Override
    public ObjectHolder createChild()
    {
        // The child starts with neither slot set, so with a null type it answers from this holder
        // until it gets its own values.
        CezanneObjectHolder obj = new CezanneObjectHolder();
        obj.parent = this;
        return obj;
    }

    /* (non-Javadoc)
     * @see de.torrito.cezanne.uidefaults.ObjectHolder#getHeldValue(de.torrito.cezanne.CezanneContext, java.lang.String)
     */
    @Override
    public Object getHeldValue(CezanneContext<?> context, String valueType)
    {
        Object value = null;

        // Fallback wins over base, and only when neither flag is set does the lookup climb to the
        // parent, recursively up the chain; a root with nothing set yields null.
        if (null == valueType)
        {
            if (hasFallbackValue)
            {
                value = resolveFallbackValue();
            }
            else if (hasBaseValue)
            {
                value = resolveBaseValue();
            }
            else
            {
                if (parent != null)
                {
                    value = parent.getHeldValue(context, valueType);
                }
            }
        }
        else if (propertyNames[9].equals(valueType))
        {
            // Unlike the null case, this branch never consults the fallback or the parent; an
            // unset base yields null.
            if (hasBaseValue)
            {
                value = resolveBaseValue();
            }
        }
        else if (propertyNames[7].equals(valueType))
        {
            // Returns the flag boxed as a Boolean, not the held value.
            value = hasFallbackValue;
        }
        else if (propertyNames[10].equals(valueType))
        {
            if (hasFallbackValue)
            {
                value = resolveFallbackValue();
            }
        }
        else if (propertyNames[8].equals(valueType))
        {
            // Returns the parent holder itself, which is null for a root.
            value = parent;
        }

        // A type matching none of the branches also yields null.
        return value;
    }

    /* (non-Javadoc)
     * @see de.torrito.cezanne.uidefaults.ObjectHolder#setHeldValue(de.torrito.cezanne.CezanneContext, java.lang.String, java.lang.Object)
     */
    @Override
    public void setHeldValue(CezanneContext<?> context, String valueType, Object value)
    {
        // A null type writes the same slot as propertyNames[1], so a later null-type read returns
        // it ahead of any base.
        if (null == valueType || propertyNames[1].equals(valueType))
        {
            fallbackValue = value;
            hasFallbackValue = true;
        }
        else if (propertyNames[4].equals(valueType))
        {
            baseValue = value;
            hasBaseValue = true;
        }
        else if (propertyNames[2].equals(valueType))
        {
            // Clearing resets both value and flag, so null-type reads then fall back to the base
            // or the parent.
            fallbackValue = null;
            hasFallbackValue = false;
        }
        else if (propertyNames[3].equals(valueType))
        {
            baseValue = null;
            hasBaseValue = false;
        }
        else if (propertyNames[5].equals(valueType))
        {
            // Types matching none of these branches are ignored; a null value detaches the parent,
            // and a non-ObjectHolder value makes the cast throw ClassCastException.
            parent = (ObjectHolder)value;
        }
    }

    protected Object resolveBaseValue()
    {
        Object result;

        // createValue below runs without holding the monitor; readers that find pendingMarker in
        // the slot wait in the branch below instead.
        synchronized(this)
        {
            result = baseValue;
        }

        if (result instanceof UIDefaults.LazyValue)
        {
            synchronized(this)
            {
                // A reader that arrives after this point sees the marker and waits rather than
                // calling createValue itself.
                baseValue = pendingMarker;
            }

            try
            {
                result = ((UIDefaults.LazyValue)result).createValue(null);
            }
            catch (Throwable e)
            {
         	   // Any Throwable is logged and the slot becomes null while its flag stays set, so
         	   // later reads return null rather than retrying.
         	   logger.warn(this, propertyNames[6] + e, e);
         	   result = null;
            }

            synchronized(this)
            {
                baseValue = result;
                // Wakes every thread blocked in the wait loop so that each rereads the slot.
                notifyAll();
            }
        }
        else if (result == pendingMarker)
        {
            synchronized (this)
            {
                // Wait until value has been resolved

                while ((result = baseValue) == pendingMarker)
                {
                    try
                    {
                        // wait releases the monitor, which lets the creating thread enter its
                        // final synchronized block and store the result.
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // go wait again ...
                    }
                }
            }
        }

        // A value that is not lazy is returned as read, with no lock held after the first read.
        return result;
    }

    /**
     * Same lazy resolution as resolveBaseValue, applied to the fallback slot; only the log message
     * entry differs, propertyNames[0] instead of propertyNames[6].
     */
    protected Object resolveFallbackValue()
    {
        Object result;

        synchronized(this)
        {
            result = fallbackValue;
        }

        if (result instanceof UIDefaults.LazyValue)
        {
            synchronized(this)
            {
                fallbackValue = pendingMarker;
            }

            try
            {
                result = ((UIDefaults.LazyValue)result).createValue(null);
            }
            catch (Throwable e)
            {
         	   logger.warn(this, propertyNames[0] + e, e);
         	   result = null;
            }

            synchronized(this)
            {
                fallbackValue = result;
                notifyAll();
            }
        }
        else if (result == pendingMarker)
        {
            synchronized (this)
            {
                // Wait until value has been resolved

                while ((result = fallbackValue) == pendingMarker)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // go wait again ...
                    }
                }
            }
        }

        return result;
    }

    static {
    	logger = CezanneLogger.getLogger(CezanneObjectHolder.class);
	}

    /**
     * Indexes into this table select the value types that getHeldValue and setHeldValue recognize;
     * each entry is built once at class load through decode.
     */
    private static final String[] propertyNames; static {

    	String[] aux = new String[]
        {
    			/* 0 */	decode(""),
    			/* 1 */	decode(""),
    			/* 2 */	decode(""),
    			/* 3 */	decode(""),
    			/* 4 */	decode(""),
    			/* 5 */	decode(""),
    			/* 6 */	decode(""),
    			/* 7 */	decode(""),
    			/* 8 */	decode(""),
    			/* 9 */	decode(""),
    			/* 10*/	decode(""),
        };

    	propertyNames = aux;
	}

    /** Reverses the XOR encoding applied to string constants. */
    private static String decode(String value)
    {
        // Each char is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
        // key 92; since XOR is its own inverse, applying the same function twice restores the
        // input.
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 123;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
