package de.torrito.cezanne.windowbuilder;

import de.torrito.util.integrated.CodeGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.wb.core.model.IRootProcessor;
import org.eclipse.wb.core.model.JavaInfo;
import org.eclipse.wb.internal.swing.laf.LafSupport;
import org.eclipse.wb.internal.swing.laf.model.LafInfo;
import org.eclipse.wb.internal.swing.model.component.ComponentInfo;

/**
 * The support of Eclipse WindowBuilder: installed on the root of a Swing design, it keeps the look and feel chosen
 * for the design applied ({@link LookAndFeelEditorListener}, {@link LookAndFeelApplier}), refreshes the design page
 * after the model was refreshed ({@link WindowActivationListener}), and offers the property of a component's
 * control ({@link ControlExpressionAccessor}, {@link ControlClassPropertyEditor}) as its look and feel's
 * {@link ControlDescriptor} describes it. WindowBuilder loads it as the root processor that plugin.xml declares.
 */
@CodeGroup("cezanne-windowbuilder")
public class CezanneWindowBuilderExtension implements IRootProcessor {

	/**
	 * Descriptor of a look and feel without controls
	 */
	protected static final ControlDescriptor NO_CONTROL = new ControlDescriptor(null, null, null);

	/**
	 * Control descriptors by look and feel class name
	 */
	protected final Map<String, ControlDescriptor> controlDescriptors = new ConcurrentHashMap<String, ControlDescriptor>();

	/**
	 * The root of the design, <code>null</code> until installed
	 */
	protected ComponentInfo root;

	/**
	 * Keeps the look and feel of the design applied
	 */
	protected LookAndFeelEditorListener lookAndFeelListener;

	/**
	 * Refreshes the design page after a refresh of the model
	 */
	protected WindowActivationListener activationListener;

	/**
	 * The accessor of the control expression of a component
	 */
	protected ControlExpressionAccessor expressionAccessor;

	/**
	 * The editor of the control property
	 */
	protected ControlClassPropertyEditor propertyEditor;

	/**
	 * Register the control descriptor of a look and feel
	 * 
	 * @param lookAndFeelClassName
	 *            The class name of the look and feel.
	 * @param descriptor
	 *            Its control descriptor.
	 */
	public void registerControlDescriptor(String lookAndFeelClassName, ControlDescriptor descriptor) {
		// A later registration for the same class name replaces the earlier one. Null names or
		// descriptors throw, because the map does not accept null.
		controlDescriptors.put(lookAndFeelClassName, descriptor);
	}

	/**
	 * Install the extension on the root of a design: create the listeners and register them, create the
	 * accessor and editor of the control property
	 * 
	 * @param root
	 *            The root component of the design.
	 * @throws Exception
	 *             If the parts could not be created.
	 */
	public void install(ComponentInfo root) throws Exception {
		// The root is set first, since getControlDescriptor() reads it and the parts created next
		// are given this extension.
		this.root = root;
		lookAndFeelListener = new LookAndFeelEditorListener(this, root);
		root.addBroadcastListener(lookAndFeelListener);
		activationListener = new WindowActivationListener(root);
		activationListener.startListening();
		expressionAccessor = new ControlExpressionAccessor(this);
		propertyEditor = new ControlClassPropertyEditor(this);
	}

	/**
	 * Install the extension on the root of a design built by WindowBuilder, where the root is a Swing component
	 * 
	 * @param root
	 *            The root of the design.
	 * @param components
	 *            The components of the design.
	 * @throws Exception
	 *             If the parts could not be created.
	 */
	@Override
	public void process(JavaInfo root, List<JavaInfo> components) throws Exception {
		// Roots that are not Swing components get nothing installed.
		if (root instanceof ComponentInfo) {
			install((ComponentInfo) root);
		}
	}

	/**
	 * Remove the listeners from the root of the design
	 */
	public void uninstall() {
		// Calling this before install() or a second time does nothing. The accessor and the editor
		// are kept.
		if (root == null) {
			return;
		}
		root.removeBroadcastListener(lookAndFeelListener);
		root.removeBroadcastListener(activationListener);
		lookAndFeelListener = null;
		activationListener = null;
		root = null;
	}

	/**
	 * @return The accessor of the control expression, <code>null</code> until installed.
	 */
	public ControlExpressionAccessor getExpressionAccessor() {
		return expressionAccessor;
	}

	/**
	 * @return The editor of the control property, <code>null</code> until installed.
	 */
	public ControlClassPropertyEditor getPropertyEditor() {
		return propertyEditor;
	}

	/**
	 * Return the control descriptor of the look and feel of the design (the one chosen for the design, else the
	 * installed one)
	 * 
	 * @param component
	 *            A component of the design, may be <code>null</code>.
	 * @return The descriptor, never <code>null</code>.
	 */
	public ControlDescriptor getControlDescriptor(JavaInfo component) {
		String className = null;
		// The look and feel chosen for the design wins. Without a root or a choice, the one
		// installed in UIManager is used.
		LafInfo laf = root == null ? null : LafSupport.getSelectedLAF(root);
		if (laf != null) {
			className = laf.getClassName();
		} else {
			LookAndFeel installed = UIManager.getLookAndFeel();
			className = installed == null ? null : installed.getClass().getName();
		}
		ControlDescriptor descriptor = className == null ? null : controlDescriptors.get(className);
		// An unknown look and feel yields NO_CONTROL rather than null, so callers need no null
		// check.
		return descriptor == null ? NO_CONTROL : descriptor;
	}

	/**
	 * Return the type the control of a component must implement
	 * 
	 * @param component
	 *            The component.
	 * @return The type, <code>null</code> if any.
	 */
	public Class<?> getExpectedInterface(JavaInfo component) {
		return getControlDescriptor(component).getValueType();
	}

	/**
	 * Return the name of the control bound by the call of a control class that a node of a component takes part
	 * in (<code>Control.bind(component, Constants.NAME)</code>)
	 * 
	 * @param relatedNode
	 *            A source node referring to the component.
	 * @return The qualified name of the constant, <code>null</code> if the node is not part of such a call.
	 */
	public QualifiedName getControlName(ASTNode relatedNode) {
		// The node must be a direct child of the call, either as its target or as an argument, as
		// in Control.bind(component, Constants.NAME).
		if (relatedNode == null || !(relatedNode.getParent() instanceof MethodInvocation)) {
			return null;
		}
		MethodInvocation invocation = (MethodInvocation) relatedNode.getParent();
		Expression target = invocation.getExpression();
		// Only calls on a plain or qualified name are recognized. A call on another expression,
		// such as getControl().bind(...), is not.
		if (!(target instanceof Name)) {
			return null;
		}
		// The map's iteration order is not defined. If several descriptors match, whichever comes
		// first wins.
		for (ControlDescriptor descriptor : controlDescriptors.values()) {
			if (!isNameOf((Name) target, descriptor.getControlClass())) {
				continue;
			}
			// Gives the first argument qualified by the descriptor's constants class. A constant
			// written without its class is not found.
			for (Object argument : (List<?>) invocation.arguments()) {
				if (argument instanceof QualifiedName
						&& isNameOf(((QualifiedName) argument).getQualifier(), descriptor.getConstantsClass())) {
					return (QualifiedName) argument;
				}
			}
		}
		return null;
	}

	/**
	 * Whether a name in the source names the class (simply or fully qualified)
	 */
	protected boolean isNameOf(Name name, Class<?> cls) {
		// Descriptors without a class, such as NO_CONTROL, never match.
		if (cls == null) {
			return false;
		}
		String text = name.getFullyQualifiedName();
		// Only the text is compared, without resolving bindings. A simple name matches any class
		// with that simple name.
		return text.equals(cls.getName()) || text.equals(cls.getSimpleName());
	}

	/**
	 * Create the look and feel chosen for a design
	 * 
	 * @param lafInfo
	 *            The chosen look and feel; <code>null</code> stands for Swing's cross platform look and feel.
	 * @return The new look and feel.
	 * @throws Exception
	 *             If it could not be created.
	 */
	public LookAndFeel createLookAndFeel(LafInfo lafInfo) throws Exception {
		// A null choice stands for the cross-platform look and feel of UIManager.
		String className = lafInfo == null ? UIManager.getCrossPlatformLookAndFeelClassName() : lafInfo.getClassName();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Class<?> cls;
		try {
			// The context loader is tried first and this class's own loader second. If both fail,
			// the second ClassNotFoundException is thrown. Loading also runs the class's static
			// initializers.
			cls = Class.forName(className, true, loader);
		} catch (ClassNotFoundException e) {
			cls = Class.forName(className, true, getClass().getClassLoader());
		}
		// The class needs a no-argument constructor. A class that is not a LookAndFeel fails with
		// a ClassCastException.
		return (LookAndFeel) cls.getDeclaredConstructor().newInstance();
	}
}
