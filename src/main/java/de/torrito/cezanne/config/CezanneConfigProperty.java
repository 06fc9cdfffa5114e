package de.torrito.cezanne.config;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A setting of the {@link CezanneConfig}, bound to a {@link CezanneProperty}.
 * The raw value is looked up by the config on {@link #refresh()}, filtered,
 * parsed to the setting's type and applied.
 * 
 * @param <S>
 *            The type of the raw (property) value.
 * @param <T>
 *            The type of the parsed value.
 */
@CodeGroup("cezanne-core")
public abstract class CezanneConfigProperty<S, T>
{
	// Fields --------------------------------------------------------------------

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneConfigProperty.class);

	/** The property naming this setting. */
	protected final CezanneProperty<S> property;

	/** The config this setting is attached to, <code>null</code> before {@link #attach(CezanneConfig)}. */
	protected CezanneConfig config;

	/** The current parsed value. */
	protected T value;

	/** Settings refreshed whenever this setting is refreshed. */
	protected List<CezanneConfigProperty<?, ?>> dependents;

	// Constructors --------------------------------------------------------------------

	public CezanneConfigProperty(CezanneProperty<S> property)
	{
		this.property = property;
	}

	// Methods --------------------------------------------------------------------

	/**
	 * Attach this setting to a config.
	 * 
	 * @param config
	 *            The config.
	 */
	public void attach(CezanneConfig config)
	{
		this.config = config;
	}

	/**
	 * Add a setting that depends on the value of this one.
	 * 
	 * @param dependent
	 *            The dependent setting, refreshed with this setting.
	 */
	public void addDependent(CezanneConfigProperty<?, ?> dependent)
	{
		if (dependents == null)
		{
			dependents = new ArrayList<CezanneConfigProperty<?, ?>>();
		}
		dependents.add(dependent);
	}

	/**
	 * @return The property naming this setting.
	 */
	public CezanneProperty<S> getProperty()
	{
		return property;
	}

	/**
	 * @return The current value, <code>null</code> if not set.
	 */
	public T getValue()
	{
		return value;
	}

	/**
	 * Read the raw value from the config, parse and apply it, then refresh the
	 * dependents.
	 */
	@SuppressWarnings("unchecked")
	public void refresh()
	{
		// Only a value that is set reaches parseValue. Without a config, or with a blank or
		// missing value, the parsed default is used instead.
		final S raw = filterValue(config == null ? null : (S) config.lookupValue(property));
		value = raw == null ? initialValue() : parseValue(raw);
		// The value is assigned before it is applied, so applyValue and the dependents see the new
		// value.
		applyValue();
		// Dependents are refreshed after this setting has been applied. They must not form a
		// cycle, since each refresh recurses into them.
		if (dependents != null)
		{
			for (CezanneConfigProperty<?, ?> dependent : dependents)
			{
				dependent.refresh();
			}
		}
	}

	/**
	 * Reset this setting, undoing what {@link #applyValue()} did.
	 */
	public void reset()
	{
		// This clears only the parsed value. Dependents are not reset here.
		value = null;
	}

	/**
	 * Filter the raw value: strings are trimmed, empty strings count as not
	 * set.
	 * 
	 * @param raw
	 *            The raw value, may be <code>null</code>.
	 * @return The filtered raw value, <code>null</code> if not set.
	 */
	@SuppressWarnings("unchecked")
	protected S filterValue(S raw)
	{
		if (raw instanceof String)
		{
			// For example, "  true " becomes "true", and "   " counts as not set. Non-string raw
			// values pass through unchanged.
			final String str = ((String) raw).trim();
			return str.isEmpty() ? null : (S) str;
		}
		return raw;
	}

	/**
	 * @return The value used if no raw value is set: the parsed default value
	 *         of the property.
	 */
	protected T initialValue()
	{
		// The default is filtered too, so a blank default reaches parseValue as null. Every
		// parseValue must accept null.
		return parseValue(filterValue(property.getDefaultValue(config == null ? null : config.getLookAndFeel())));
	}

	/**
	 * Parse a raw value.
	 * 
	 * @param raw
	 *            The filtered raw value, may be <code>null</code>.
	 * @return The parsed value.
	 */
	protected abstract T parseValue(S raw);

	/**
	 * Apply the current value. Does nothing by default.
	 */
	protected void applyValue()
	{
	}
}
