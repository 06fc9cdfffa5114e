package de.torrito.cezanne.devtools.binding;

import de.torrito.cezanne.util.ObservableBean;
import de.torrito.cezanne.util.PropertyHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * A holder of a bean whose properties can be accessed through {@link ValueModel}s.
 *
 * @param <T> The type of the managed bean.
 */
@CodeGroup("cezanne-devtools")
public interface BindableBean<T> extends ObservableBean, PropertyHolder {

	/**
	 * Returns the {@link ValueModel} for the bean.
	 *
	 * @return The {@link ValueModel} for the bean.
	 */
	public ValueModel<T> getModel();

	/**
	 * Returns the managed bean.
	 *
	 * @return The managed bean (or null).
	 */
	@ReflectionTarget
	public T getBean();

	/**
	 * Sets a new bean to manage.
	 *
	 * @param bean The bean to manage (or null).
	 */
	@ReflectionTarget
	public void setBean(T bean);

	/**
	 * Returns a {@link ValueModel} that is synchronized with the specified property of the bean.
	 *
	 * @param <PROPERTY>   The type of the property.
	 * @param propertyName The name of the property.
	 * @param type         The type of the property.
	 * @return The {@link ValueModel}.
	 */
	@ReflectionTarget
	public <PROPERTY> ValueModel<PROPERTY> getPropertyModel(String propertyName, Class<PROPERTY> type);

}
