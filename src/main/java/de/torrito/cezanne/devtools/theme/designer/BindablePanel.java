package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.binding.BindableBean;
import de.torrito.cezanne.devtools.binding.DelegatingBinding;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel of the theme designer that edits a bean: subclasses build their
 * content in {@link #initialize()} and connect it to the bean in
 * {@link #bind(BindableBean)} through {@link #binding}.
 * 
 * @param <T>
 *            The type of the bean edited.
 */
@CodeGroup("cezanne-devtools")
public abstract class BindablePanel<T> extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The binding to the bean edited, set by {@link #bind(BindableBean)}. */
	protected DelegatingBinding<T> binding;

	/**
	 * Constructs a new {@code BindablePanel} and builds its content.
	 */
	public BindablePanel() {
		super(new BorderLayout());
		// This runs during construction of a subclass, before the subclass's field initializers,
		// so initialize must not rely on them.
		initialize();
	}

	/**
	 * Builds the content of the panel; called once by the constructor.
	 */
	protected void initialize() {
		// Overrides should call this so that the panel stays transparent over its parent.
		setOpaque(false);
	}

	/**
	 * Connects the panel to the bean to edit.
	 * 
	 * @param bindable
	 *            The bean to edit
	 */
	public abstract void bind(BindableBean<T> bindable);
}
