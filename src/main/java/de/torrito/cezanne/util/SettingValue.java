package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class SettingValue<T> {
	protected Setting<T> setting;
	protected T baseValue;
	protected T overrideValue;
	protected boolean overridden;
	protected boolean initialized;
	
	public SettingValue(Setting<T> setting) {
		this(setting, setting.getDefaultValue());
	}
	
	public SettingValue(Setting<T> setting, T baseValue) {
		this.setting = setting;
		setBaseValue(baseValue);
		this.initialized = true;
	}
	
	public Setting<T> getSetting() {
		return this.setting;
	}
	
	/** Set the value to use unless an override is active. A null value is ignored. */
	public void setBaseValue(T value) {
		if (value != null) this.baseValue = clampToRange(value);
	}
	
	/** Apply an override with the given value, redirect all requests for the setting value there. A null value clears the override. */
	public void setOverrideValue(T value) {
		if ((this.initialized) && (value == null)) {
			clearOverride();
		} else {
			this.overrideValue = clampToRange(value);
			this.overridden = true;
		}
	}
	
	/** Return to using the base value. Return true if there was an override to clear. */
	public boolean clearOverride() {
		boolean result = this.overridden;
		this.overridden = false;
		this.overrideValue = null;
		return result;
	}
	
	protected T clampToRange(T value) {
		T result = value;
		{
			if ((value != null) && (Number.class.isAssignableFrom(this.setting.getType()))) {
				@SuppressWarnings("unchecked")
				Number given = (Number) value;
				{
					Number current = given;
					{
						@SuppressWarnings("unchecked")
						Number min = (Number) this.setting.getMinimum();
						if (min != null) if (min.doubleValue() > current.doubleValue()) current = min;
					}
					{
						@SuppressWarnings("unchecked")
						Number max = (Number) this.setting.getMaximum();
						if (max != null) if (max.doubleValue() < current.doubleValue()) current = max;
					}
					if (current != given) result = (T) current;
				}
			}
		}
		return result;
	}
	
	/** Get the active value. */
	public T getValue() {
		{
			if (this.overridden) {
				return this.overrideValue;
			} else {
				return this.baseValue;
			}
		}
	}
	
	public boolean isOverridden() {
		return this.overridden;
	}
	
	public boolean isAtDefault() {
		return valuesEqual(getValue(), this.setting.getDefaultValue());
	}
	
	protected boolean valuesEqual(T a, T b) {
		boolean result = false;
		{
			if ((a == null) || (b == null)) {
				result = CezanneJavaUtil.equals(a, b);
			} else {
				Class<?> type = this.setting.getType();
				{
					if ((Float.class.isAssignableFrom(type)) || (Double.class.isAssignableFrom(type))) {
						Number numA = (Number) a;
						Number numB = (Number) b;
						result = Math.abs(numA.doubleValue() - numB.doubleValue()) < 0.001;
					} else {
						result = CezanneJavaUtil.equals(a, b);
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
