/*
 * Holds the fixed description of a configurable value: name, optional label, value type, default,
 * optional numeric bounds and whether it persists. Shorter constructors chain to the full one with
 * null label, default and bounds and non-persistent.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class Setting<T> {
	protected String name;
	protected String label;
	protected Class<T> type;
	protected T defaultValue;
	protected T minimum;
	protected T maximum;
	protected boolean persistent;
	
	public Setting(String name, Class<T> type) {
		this(name, type, null);
	}
	
	public Setting(String name, Class<T> type, T defaultValue) {
		this(name, type, defaultValue, false);
	}
	
	public Setting(String name, Class<T> type, T defaultValue, boolean persistent) {
		this(name, null, type, defaultValue, persistent, null, null);
	}
	
	/**
	 * Either bound may be null, which leaves that side open.
	 */
	public Setting(String name, String label, Class<T> type, T defaultValue, boolean persistent, T minimum, T maximum) {
		this.name = name;
		this.label = label;
		this.type = type;
		this.defaultValue = defaultValue;
		this.minimum = minimum;
		this.maximum = maximum;
		this.persistent = persistent;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Falls back to the name when no label was given.
	 */
	public String getLabel() {
		String result = this.label;
		{
			if (result == null) result = this.name;
		}
		return result;
	}
	
	public Class<T> getType() {
		return this.type;
	}
	
	public T getDefaultValue() {
		return this.defaultValue;
	}
	
	public T getMinimum() {
		return this.minimum;
	}
	
	public T getMaximum() {
		return this.maximum;
	}
	
	public boolean isPersistent() {
		return this.persistent;
	}
}
