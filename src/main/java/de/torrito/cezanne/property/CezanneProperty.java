/*
 * Generic named, typed UI property that resolves its value from a CezanneContext and falls back to
 * a default. The default is either given up front or produced lazily by a ReflectiveDefaultValue
 * the first time it is needed. get fetches the default first and then hands it to resolveValue,
 * which subclasses override to call the type-specific CezanneContext getter, so each subclass
 * changes only the lookup.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneProperty<T> {

	protected Effectiveness effectiveness;
	protected String propertyName;
	protected Class<T> type;
	protected T defaultValue;
	/**
	 * Cleared after its first resolution, so it is called at most once per property.
	 */
	protected ReflectiveDefaultValue<T> lazyDefaultValue;
	protected boolean state;
	/**
	 * Stays 0 unless a subclass calls setScaleType.
	 */
	protected int scaleType;

	/**
	 * The deprecated constructors are the same as the ones that take an Effectiveness, with that
	 * field set to null.
	 */
	@Deprecated
	@PrivateAPI
	public CezanneProperty(String name, Class<T> type) {
		this(null, name, type, null, null, false);
	}

	@PrivateAPI
	public CezanneProperty(Effectiveness effectiveness, String name, Class<T> type) {
		this(effectiveness, name, type, null, null, false);
	}

	@Deprecated
	@PrivateAPI
	public CezanneProperty(String name, Class<T> type, T defaultValue) {
		this(null, name, type, defaultValue, null, false);
	}

	@PrivateAPI
	public CezanneProperty(Effectiveness effectiveness, String name, Class<T> type, T defaultValue) {
		this(effectiveness, name, type, defaultValue, null, false);
	}

	@Deprecated
	@PrivateAPI
	public CezanneProperty(String name, Class<T> type, ReflectiveDefaultValue<T> defaultValue) {
		this(null, name, type, null, defaultValue, false);
	}

	@PrivateAPI
	public CezanneProperty(Effectiveness effectiveness, String name, Class<T> type, ReflectiveDefaultValue<T> defaultValue) {
		this(effectiveness, name, type, null, defaultValue, false);
	}

	@Deprecated
	@PrivateAPI
	public CezanneProperty(String name, Class<T> type, T defaultValue, boolean state) {
		this(null, name, type, defaultValue, null, state);
	}

	@PrivateAPI
	public CezanneProperty(Effectiveness effectiveness, String name, Class<T> type, T defaultValue, boolean state) {
		this(effectiveness, name, type, defaultValue, null, state);
	}

	/**
	 * All other constructors delegate here; defaultValue and lazyDefaultValue are normally not
	 * both set.
	 */
	@PrivateAPI
	public CezanneProperty(Effectiveness effectiveness, String name, Class<T> type, T defaultValue, ReflectiveDefaultValue<T> lazyDefaultValue, boolean state) {
		this.effectiveness = effectiveness;
		propertyName = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.lazyDefaultValue = lazyDefaultValue;
		this.state = state;
	}
	
	protected void setScaleType(int type) {
		this.scaleType = type;
	}

	@PrivateAPI
	public String getName() {
		return propertyName;
	}

	@PrivateAPI
	public Class<T> getType() {
		return type;
	}

	@PrivateAPI
	public T getDefaultValue(CezanneContext<?> ctx) {
		return getDefaultValue(ctx == null ? null : ctx.getLookAndFeel());
	}

	/**
	 * When a lazy default is resolved, a null look-and-feel is replaced by
	 * CezanneUtil.getCezanneLookAndFeel(null).
	 */
	@PrivateAPI
	public T getDefaultValue(CezanneLookAndFeel laf) {
		// Resolution happens only while no default is stored and a lazy source remains.
		if (defaultValue == null && lazyDefaultValue != null) {
			if (laf == null)
				laf = CezanneUtil.getCezanneLookAndFeel(null);
			defaultValue = lazyDefaultValue.resolve(laf);
			// Dropping the source means a null result is not retried; later calls return null.
			lazyDefaultValue = null;
		}
		return defaultValue;
	}

	@PrivateAPI
	public boolean isState() {
		return state;
	}

	@PrivateAPI
	public T get(CezanneContext<?> ctx) {
		return get(ctx, true);
	}

	/**
	 * With useDefaultValue false the context lookup gets null as its fallback. With a null ctx
	 * only the default, or null, comes back.
	 */
	@PrivateAPI
	public T get(CezanneContext<?> ctx, boolean useDefaultValue) {
		Object v = null;
		if (useDefaultValue)
			v = this.getDefaultValue(ctx);
		if (ctx != null)
			v = resolveValue(ctx, (T)v);
		return (T)v;
	}
	
	/**
	 * Base lookup uses CezanneContext.get; subclasses override it with a typed getter.
	 */
	protected T resolveValue(CezanneContext<?> ctx, T defaultValue) {
		return ctx.get(this.getName(), defaultValue);
	}
	
	
	
}
