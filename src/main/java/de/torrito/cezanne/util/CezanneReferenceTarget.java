package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * The code a {@link CezanneReferenceInfo} refers to: the JVM, the engine itself, a component library or a host.
 */
@CodeGroup("cezanne-util")
public enum CezanneReferenceTarget {

	/** Members of the Java runtime. */
	JVM,
	/** Members of the Java runtime that exist on Windows only. */
	JVM_WINDOWS,
	/** Members of the Cezanne engine itself. */
	CEZANNE,
	/** Members found at run time by name (reflection on user or theme supplied names). */
	DYNAMIC,
	/** References whose failure is harmless. */
	UNCRITICAL,
	/** JIDE components. */
	JIDE,
	/** SwingX components. */
	SWINGX,
	/** InfoNode Docking Windows. */
	INFONODE,
	/** JClass components. */
	JCLASS,
	/** NetBeans components. */
	NETBEANS,
	/** Servoy components. */
	SERVOY,
	/** The Swing Explorer tool. */
	SWINGEXPLORER,
	/** Eclipse WindowBuilder. */
	WINDOWBUILDER,
	/** JFormDesigner. */
	JFORMDESIGNER,
	/** Log4j 1. */
	LOG4J1,
	/** Log4j 2. */
	LOG4J2

}
