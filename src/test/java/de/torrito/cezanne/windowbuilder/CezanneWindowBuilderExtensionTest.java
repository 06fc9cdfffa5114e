/*
 * Tests CezanneWindowBuilderExtension inside a WindowBuilder component model built from source
 * parsed with the JDT parser. Installing on a root component adds its broadcast listeners. The
 * root processor named in plugin.xml applies the look and feel chosen for the design. The control
 * property editor rewrites the style argument of a Control.bind call in the parsed source. setUp
 * makes Metal current and tearDown restores the earlier look and feel, since the tests change it.
 */
package de.torrito.cezanne.windowbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.xml.xpath.XPathFactory;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.wb.core.model.IRootProcessor;
import org.eclipse.wb.internal.core.DesignerPlugin;
import org.eclipse.wb.internal.core.model.property.GenericProperty;
import org.eclipse.wb.internal.core.model.variable.VariableSupport;
import org.eclipse.wb.internal.core.utils.ast.AstEditor;
import org.eclipse.wb.internal.swing.laf.LafSupport;
import org.eclipse.wb.internal.swing.laf.model.LafInfo;
import org.eclipse.wb.internal.swing.model.component.ComponentInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * The WindowBuilder support against the stand-in of WindowBuilder.
 */
class CezanneWindowBuilderExtensionTest {

	private LookAndFeel previous;
	private CezanneWindowBuilderExtension extension;

	@BeforeEach
	void setUp() throws Exception {
		previous = UIManager.getLookAndFeel();
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		extension = new CezanneWindowBuilderExtension();
	}

	@AfterEach
	void tearDown() throws Exception {
		UIManager.setLookAndFeel(previous);
	}

	private static ComponentInfo root() {
		// An empty class is enough for a root component, whose variable is "this".
		CompilationUnit unit = parse("class Form {}");
		return new ComponentInfo(new AstEditor(unit), new VariableSupport("this"));
	}

	private static CompilationUnit parse(String source) {
		// K_COMPILATION_UNIT makes createAST return a CompilationUnit, which the cast relies on.
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(source.toCharArray());
		return (CompilationUnit) parser.createAST(null);
	}

	@Test
	void installRegistersTheListenersOnTheRoot() throws Exception {
		ComponentInfo root = root();
		extension.install(root);
		assertTrue(root.getBroadcastListeners().stream().anyMatch(l -> l instanceof LookAndFeelEditorListener));
		assertTrue(root.getBroadcastListeners().stream().anyMatch(l -> l instanceof WindowActivationListener));
	}

	/**
	 * The source holds a single method invocation, Control.bind, whose first argument is the
	 * button and whose second is the style.
	 */
	private static final String FORM = "class Form { void init() { javax.swing.JButton button = new javax.swing.JButton();"
			+ " Control.bind(button, Styles.PLAIN); } }";

	/** The button of {@link #FORM}, whose source binds it to Styles.PLAIN through the control class. */
	private static ComponentInfo boundButton(CompilationUnit unit) {
		// A one-element array lets the anonymous visitor hand back the call it finds.
		MethodInvocation[] call = new MethodInvocation[1];
		unit.accept(new ASTVisitor() {
			@Override
			public boolean visit(MethodInvocation node) {
				// The constructor call in FORM is not a method invocation, so the bind call is the
				// only node that reaches here. Returning false skips its children.
				call[0] = node;
				return false;
			}
		});
		ComponentInfo button = new ComponentInfo(new AstEditor(unit), new VariableSupport("button"));
		// Relating the component to the bind call's first argument links the button to the call
		// that takes it.
		button.addRelatedNode((org.eclipse.jdt.core.dom.ASTNode) call[0].arguments().get(0));
		return button;
	}

	@Test
	void rootProcessorOfPluginXmlAppliesTheDesignsLookAndFeelAndRewritesTheControl() throws Exception {
		String className;
		// The class name is read from plugin.xml by XPath, so the test covers the registration as
		// well as the class.
		try (InputStream in = getClass().getResourceAsStream("/plugin.xml")) {
			className = XPathFactory.newInstance().newXPath().evaluate(
					"/plugin/extension[@point='org.eclipse.wb.core.java.rootProcessors']/processor/@class", new InputSource(in));
		}
		IRootProcessor processor = (IRootProcessor) Class.forName(className).getDeclaredConstructor().newInstance();
		CezanneWindowBuilderExtension created = (CezanneWindowBuilderExtension) processor;
		// The descriptor is registered for Nimbus, the look and feel the design is switched to
		// below, with Control as the control class, Styles as the holder of constants and String
		// as the value type.
		created.registerControlDescriptor(NimbusLookAndFeel.class.getName(),
				new ControlDescriptor(Control.class, Styles.class, String.class));
		ComponentInfo root = root();
		CompilationUnit unit = parse(FORM);
		ComponentInfo button = boundButton(unit);
		// The processor gets the root together with the bound button as the design's components.
		processor.process(root, List.of(root, button));

		LafSupport.selectLAF(root, new LafInfo(NimbusLookAndFeel.class.getName()));
		root.refresh();
		// After selectLAF and refresh, Nimbus is the current look and feel.
		assertEquals(NimbusLookAndFeel.class, UIManager.getLookAndFeel().getClass());
		// Setting BOLD through the editor writes the qualified constant into the bind call of the
		// parsed unit.
		created.getPropertyEditor().setValue(new GenericProperty(button, created.getExpressionAccessor()), Styles.BOLD);
		assertTrue(unit.toString().contains("Control.bind(button," + Styles.class.getName() + ".BOLD)"), unit.toString());
	}

	@Test
	void controlPropertyEditorRewritesTheControlExpression() throws Exception {
		CompilationUnit unit = parse(FORM);
		ComponentInfo button = boundButton(unit);
		extension.registerControlDescriptor(MetalLookAndFeel.class.getName(),
				new ControlDescriptor(Control.class, Styles.class, String.class));
		extension.install(root());
		// The log size taken before the edit shows afterwards that the edit logged nothing.
		int logged = DesignerPlugin.getLog().size();

		extension.getPropertyEditor().setValue(new GenericProperty(button, extension.getExpressionAccessor()), Styles.BOLD);

		assertEquals(logged, DesignerPlugin.getLog().size());
		String source = unit.toString();
		assertTrue(source.contains("Control.bind(button," + Styles.class.getName() + ".BOLD)"), source);
		// The old PLAIN argument is gone from the source entirely.
		assertFalse(source.contains("PLAIN"), source);
	}

	/** The control class of the test's look and feel. */
	public static class Control {
		/**
		 * The body is empty because only the shape of the call in the source matters.
		 */
		public static void bind(Object component, String style) {
		}
	}

	/** The controls of the test's look and feel. */
	public static class Styles {
		public static final String PLAIN = ":plain";
		public static final String BOLD = ":bold";
		/**
		 * An Integer constant alongside the String styles.
		 */
		public static final Integer NOT_A_STYLE = 1;
	}
}
