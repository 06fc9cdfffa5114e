package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Constructor;

/**
 * Reflective constructor access, falling back to a default value.
 */
@CodeGroup("cezanne-util")
@CezanneReferenceInfo(
    id = 348
    , target = CezanneReferenceTarget.UNCRITICAL)
public abstract class ReflectiveFactory<OWNER> extends SafeAccessor
{
    /*=============================================================================================
     * constants
     *===============================================================================================
     */

    /**
     * The logging facade used by instances of this class.
     */
    protected static final CezanneLogger logger = 
        CezanneLogger.getLogger(ReflectiveFactory.class);

    /*=============================================================================================
     * model
     *===============================================================================================
     */

    /**
     * Type whose constructor is looked up. To be specified at construction.
     */
    protected SafeType type;
    
    /**
     * Constructor argument types. To be specified at construction.
     */
    protected SafeType[] argTypes;
    
    /**
     * Default value if not found.
     */
    protected OWNER defaultValue;
    
    /**
     * The identified reflective constructor. May remain null thru constructor failure.
     */
    protected Constructor<? extends OWNER> constructor;
    
    /**
     * Whether lookup done.
     */
    protected boolean lookupDone;
    
    /*=============================================================================================
     * construction
     *===============================================================================================
     */


    /**
     * Creates a new reflective constructor bridge.
     * 
     * @param mandatory
     *            Whether the constructor is required.
     * @param ownerType
     *            Type whose constructor is looked up.
     * @param argTypes
     *            Constructor argument types.
     * @param defaultValue
     *            The value to be returned when the constructor cannot be reflectively extracted.
     */
    public ReflectiveFactory(
        boolean mandatory
        , SafeType ownerType
        , SafeType[] argTypes
        , OWNER defaultValue)
    {
        super(mandatory);
        type = ownerType;
        this.argTypes = argTypes;
        this.defaultValue = defaultValue;
    }

    /**
     * Creates a new reflective constructor bridge, assuming the constructor is required.
     * 
     * @param ownerType
     *            Type whose constructor is looked up.
     * @param argTypes
     *            Constructor argument types.
     * @param defaultValue
     *            The value to be returned when the constructor cannot be reflectively extracted.
     */
    @Deprecated
    public ReflectiveFactory(
        SafeType ownerType
        , SafeType[] argTypes
        , OWNER defaultValue)
    {
    	this(true, ownerType, argTypes, defaultValue);
    }

    /*=============================================================================================
     * setup and implementation
     *===============================================================================================
     */

    /**
     * Looks up the constructor once; skips the lookup if it is optional and optional reflection
     * is avoided.
     * 
     * @return The constructor, or null if unavailable.
     */
    protected Constructor<? extends OWNER> resolveConstructor()
    {
        if (!lookupDone)
        {
            if (required || !CezanneReflection.avoidOptionalReflection)
            {
                try
                {
                    // translate safe types to classes
                    Class<?>[] argClasses = new Class<?>[argTypes.length];
                    for (int n = 0; n < argClasses.length; ++n)
                    {
                        argClasses[n] = argTypes[n].resolveClass();
                    }

                    // resolve constructor
                    constructor = CezanneReflection.getDeclaredConstructor2(
                        (Class<? extends OWNER>) type.resolveClass()
                        , argClasses);
                }
                catch (Throwable thrown)
                {
                    // resort to absent value
                    logger.debug(this, strings[2], thrown);
                    constructor = null;
                }
            }
            lookupDone = true;
        }
        return constructor;
    }
    
    /**
     * Reflectively creates a new instance, returning default if reflection fails.
     * 
     * @param args
     *            The reflective call's method arguments.
     * @return The value determined, or default if that fails for some reason.
     */
    public OWNER newInstance(Object[] args)
    {
        Constructor<? extends OWNER> ctor = resolveConstructor();
        if (ctor != null)
        {
            try
            {
            	return CezanneReflection.newInstance3(ctor, args);
            }
            catch (Throwable thrown)
            {
                // resort to absent value
                logger.debug(this, strings[3], thrown);
            }
        }
        return defaultValue;
    }

    /**
     * Returns a string representation.
     */
    @Override
    public String toString()
    {
        return describe().toString();
    }
    
    /**
     * Describes the values for debug.
     */
    protected ToStringHelper describe()
    {
        ToStringHelper result = new ToStringHelper(this);
        result.addStringField(strings[1], type.getTypeName());
        StringBuilder annotation = new StringBuilder();
        for (SafeType argType : argTypes)
        {
            if (annotation.length() > 0) annotation.append("");
            annotation.append(argType.getTypeName());
        }
        result.addStringField(strings[0], annotation.toString());
        return result;
    }
    
    
    /**
     * No-arg factory query class.
     * Allows access to constructors reflectively.
     */
    public static class NoArgFactory<OWNER> extends ReflectiveFactory<OWNER>
    {
        /**
         * Creates a new reflective constructor bridge.
         * 
         * @param mandatory
         *            Whether the constructor is required.
         * @param ownerType
         *            Type whose constructor is looked up.
         * @param defaultValue
         *            The value to be returned when the constructor cannot be reflectively extracted.
         */
        public NoArgFactory(
    		boolean mandatory
            , SafeType ownerType
            , OWNER defaultValue)
        {
            super(mandatory, ownerType, new SafeType[0], defaultValue);
        }

        /**
         * Creates a new reflective constructor bridge, assuming the constructor is required.
         * 
         * @param ownerType
         *            Type whose constructor is looked up.
         * @param defaultValue
         *            The value to be returned when the constructor cannot be reflectively extracted.
         */
        @Deprecated
        public NoArgFactory(
            SafeType ownerType
            , OWNER defaultValue)
        {
        	this(true, ownerType, defaultValue);
        }

        /**
         * Reflectively creates a new instance, returning default if reflection fails.
         * 
         * @return The value determined, or default if that fails for some reason.
         */
        public OWNER create()
        {
            return newInstance(null);
        }
    }
    
    /**
     * One-arg factory query class.
     * Allows access to constructors reflectively.
     */
    public static class OneArgFactory<OWNER, ARG1> extends ReflectiveFactory<OWNER>
    {
        /**
         * Creates a new reflective constructor bridge.
         * 
         * @param required
         *            Whether the constructor is required.
         * @param ownerType
         *            Type whose constructor is looked up.
         * @param argType1
         *            Type of the constructor argument.
         * @param defaultValue
         *            The value to be returned when the constructor cannot be reflectively extracted.
         */
        public OneArgFactory(
    		boolean required
            , SafeType ownerType
            , SafeType argType1
            , OWNER defaultValue)
        {
            super(required, ownerType, new SafeType[] { argType1 }, defaultValue);
        }

        /**
         * Creates a new reflective constructor bridge, assuming the constructor is required.
         * 
         * @param ownerType
         *            Type whose constructor is looked up.
         * @param argType1
         *            Type of the constructor argument.
         * @param defaultValue
         *            The value to be returned when the constructor cannot be reflectively extracted.
         */
        @Deprecated
        public OneArgFactory(
            SafeType ownerType
            , SafeType argType1
            , OWNER defaultValue)
        {
        	this(true, ownerType, argType1, defaultValue);
        }
    }
    
    /**
     * Two-arg factory query class.
     * Allows access to constructors reflectively.
     */
    public static class TwoArgFactory<OWNER, ARG1, ARG2> extends ReflectiveFactory<OWNER>
    {
        /**
         * Creates a new reflective constructor bridge.
         * 
         * @param required
         *            Whether the constructor is required.
         * @param ownerType
         *            Type whose constructor is looked up.
         * @param argType1
         *            Type of the first constructor argument.
         * @param argType2
         *            Type of the second constructor argument.
         * @param defaultValue
         *            The value to be returned when the constructor cannot be reflectively extracted.
         */
        public TwoArgFactory(
    		boolean required
            , SafeType ownerType
            , SafeType argType1
            , SafeType argType2
            , OWNER defaultValue)
        {
            super(required, ownerType, new SafeType[] { argType1, argType2 }, defaultValue);
        }
    	
        /**
         * Reflectively creates a new instance, returning default if reflection fails.
         * 
         * @param arg1
         *            First constructor argument.
         * @param arg2
         *            Second constructor argument.
         * @return The value determined, or default if that fails for some reason.
         */
        public OWNER create(ARG1 arg1, ARG2 arg2)
        {
            return newInstance(new Object[] { arg1, arg2 });
        }
    }

    
    /*=============================================================================================
     * copied data
     *===============================================================================================
     */
    
    private static final String[] strings =
    {
        decode("")
        , decode("")
        , decode("")
        , decode("")
    };
    
    /**
     * Restores a masked string constant.
     * 
     * @param masked The masked characters.
     * @return The interned plain string.
     */
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for (int n = 0; n < chars.length; ++n)
        {
            int mask;
            switch (n % 5)
            {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 113;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

}
