/*
 * Drives CezanneDefaultXMLThemeParserHandler directly with start and end events, using two test
 * element handlers: "list", whose object gathers its child elements' objects, and "skip", which
 * hands its content to a depth-tracking sub-handler. The tests cover nesting, skipping unknown
 * elements, sub-handlers, and replaying recorded events through a configurator. The last test
 * loads a theme through the look and feel and checks that the created handler holds each of the
 * listed element handlers.
 */
package de.torrito.cezanne.theme.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.theme.CezanneThemeLocator;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.handler.*;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneFactory.CezanneCreator;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.Setting;

class CezanneDefaultXMLThemeParserHandlerTest {

	/**
	 * Named parameter "id", read as a String.
	 */
	static final Setting<String> ID = new Setting<String>("id", String.class);

	/** Element "list": its object is the list of its children's objects, stored under its "id" attribute. */
	static class ListElementHandler extends CezanneThemeParserElementHandler<Object> {
		/**
		 * Counts resolveWithParameters calls, that is, list elements that were actually started
		 * and not skipped.
		 */
		int created;

		ListElementHandler() {
			super("list", false, true, true);
		}

		@Override
		protected Object resolveWithParameters(CezanneDefaultXMLThemeParserHandler handler, String id2, String cezanneId, Object parent, ThemeElementParameters parameters) {
			created++;
			return new ArrayList<Object>();
		}

		@Override
		@SuppressWarnings("unchecked")
		protected Object applyParameters(CezanneDefaultXMLThemeParserHandler handler, String id2, String cezanneId, Object list, ThemeElementParameters parameters, List<Object> children) {
			((List<Object>)list).addAll(children);
			String id = parameters.getNamed(ID, null);
			if (id != null) {
				handler.addParsedObject(id, list);
			}
			return list;
		}
	}

	/** Element "skip": hands its content to a depth tracking sub-handler. */
	static class SkipElementHandler extends CezanneThemeParserElementHandler<Object> {
		SkipElementHandler() {
			super("skip", false, true, true);
		}

		@Override
		protected Object resolveWithParameters(CezanneDefaultXMLThemeParserHandler handler, String id2, String cezanneId, Object parent, ThemeElementParameters parameters) {
			// Until this element ends, its content goes to the pushed handler; returning null
			// gives the element no object, so it adds no child to its parent.
			handler.pushHandler(new DepthTrackingXMLThemeParserHandler(handler));
			return null;
		}
	}

	CezanneDefaultXMLThemeParserHandler handler;
	ListElementHandler lists;

	@BeforeEach
	void setUp() {
		// Each test starts with a new handler on an empty theme with no loader, and the two test
		// element handlers are registered under their element names.
		handler = new CezanneDefaultXMLThemeParserHandler();
		handler.includeTheme(null, new CezanneTheme(null, null));
		lists = new ListElementHandler();
		handler.registerElementHandler(lists);
		handler.registerElementHandler(new SkipElementHandler());
	}

	/**
	 * Builds start parameters carrying only an id, or no parameters when id is null.
	 */
	ThemeElementParameters id(String id) {
		ThemeElementParameters parameters = new ThemeElementParameters(handler);
		if (id != null) {
			parameters.add("id", id, true);
		}
		return parameters;
	}

	void start(String name, String id) {
		handler.startElement(name, id(id));
	}

	void end(String name) {
		handler.reportError(name);
	}

	@Test
	void elementsBuildTheirObjectsFromTheirChildren() {
		// Trace: a receives the unnamed list and then b, so a has two children with b at index 1.
		start("list", "a");
		start("list", null);
		end("list");
		start("list", "b");
		end("list");
		end("list");
		List<?> a = handler.getParsedObject("a", List.class);
		assertEquals(2, a.size());
		assertSame(handler.getParsedObject("b", List.class), a.get(1));
		// all levels ended; the base level keeps the node of the finished element
		assertEquals(1, handler.getNodeStack().getStack().size());
		assertSame(a, handler.getNodeStack().peek().getValue());
	}

	@Test
	void unknownElementsAreSkippedWithTheirContent() {
		// The unknown element and everything inside it are skipped: the "inside" list is never
		// created, the text is ignored, and a gets only b; afterwards the main handler is current
		// again.
		start("list", "a");
		start("unknown", null);
		start("list", "inside");
		end("list");
		handler.appendText("text");
		end("unknown");
		start("list", "b");
		end("list");
		end("list");
		// Only a and b were created.
		assertEquals(2, lists.created);
		assertNull(handler.getParsedObject("inside", List.class));
		assertEquals(1, handler.getParsedObject("a", List.class).size());
		assertSame(handler, handler.getCurrentHandler());
	}

	@Test
	void aDocumentOfUnknownElementsLeavesTheThemeEmpty() {
		// Because the root is unknown, the list inside it is skipped as well, leaving no object,
		// id or stack node.
		start("root", null);
		start("list", "a");
		end("list");
		end("root");
		assertEquals(0, lists.created);
		assertTrue(handler.getIds().isEmpty());
		assertTrue(handler.getNodeStack().collectAll().isEmpty());
	}

	@Test
	void aSubHandlerTakesTheContentAndHandsTheEndBack() {
		// The skip element's content, including the "inside" list, goes to the sub-handler; once
		// skip ends, events return to the main handler, so outer holds only "after" and nothing
		// for skip itself.
		start("list", "outer");
		start("skip", null);
		start("list", "inside");
		end("list");
		end("skip");
		start("list", "after");
		end("list");
		end("list");
		assertNull(handler.getParsedObject("inside", List.class));
		assertEquals(1, handler.getParsedObject("outer", List.class).size());
	}

	@Test
	void aConfiguratorReplaysItsRecordedEventsInPlace() {
		// The configurator records the start and end of a "list" with id "recorded"; registered
		// under "macro", those events are replayed when a macro element starts, so the recorded
		// list becomes outer's only child.
		DefaultHandlerConfigurator configurator = new DefaultHandlerConfigurator(new StyleAttributes(null, null, null));
		configurator.getElements().addStartElement("list", id("recorded"));
		configurator.getElements().addEndElement("list");
		handler.registerHandler("macro", configurator);
		start("list", "outer");
		start("macro", null);
		end("macro");
		end("list");
		List<?> outer = handler.getParsedObject("outer", List.class);
		assertEquals(1, outer.size());
		assertSame(handler.getParsedObject("recorded", List.class), outer.get(0));
		// No attributes remain on the handler after the replay.
		assertNull(handler.getAttributes());
	}

	@Test
	void aThemeLoadedThroughTheLookAndFeelReachesTheElementHandlers() throws Exception {
		// The creator currently registered for the parser handler type; the recording creator
		// delegates to it and keeps every handler it creates.
		final CezanneCreator<CezanneXMLThemeParserHandler> registered = CezanneFactory.get().getCreator(this, CezanneXMLThemeParserHandler.class);
		final List<CezanneDefaultXMLThemeParserHandler> created = new ArrayList<CezanneDefaultXMLThemeParserHandler>();
		CezanneCreator<CezanneXMLThemeParserHandler> recording = new CezanneCreator<CezanneXMLThemeParserHandler>() {
			public boolean isSupported() {
				return true;
			}

			public String getId() {
				return null;
			}

			public CezanneXMLThemeParserHandler create(Object requester, Class<CezanneXMLThemeParserHandler> type) {
				CezanneXMLThemeParserHandler parserHandler = registered.create(requester, type);
				created.add((CezanneDefaultXMLThemeParserHandler)parserHandler);
				return parserHandler;
			}
		};
		// The creator is removed in finally so the factory is left as it was even when loading
		// fails.
		CezanneFactory.get().addCreator(CezanneXMLThemeParserHandler.class, recording);
		try {
			// the test theme file beside CezanneThemeLocatorTest
			CezanneUtil.createCezanneLookAndFeel().load(CezanneThemeLocator.get(Class.forName("de.torrito.cezanne.theme.CezanneThemeLocatorTest$ThemedLookAndFeel")));
		} finally {
			CezanneFactory.get().removeCreator(CezanneXMLThemeParserHandler.class, recording);
		}
		// Loading the theme creates exactly one parser handler.
		assertEquals(1, created.size());
		// each element handler of the theme language is held under the name it gives
		for (Class<?> type : Arrays.asList(AutoRightToLeftStyleElementHandler.class, BindElementHandler.class, BindKeyElementHandler.class,
				ImageIconElementHandler.class, ImagePainterBorderElementHandler.class, ImagePainterElementHandler.class,
				IncludeElementHandler.class, InputMapElementHandler.class, InsetsElementHandler.class, JavaObjectElementHandler.class,
				StateElementHandler.class, StrokeElementHandler.class, StyleElementHandler.class, SuperPainterElementHandler.class,
				ThenElementHandler.class, TransformPainterElementHandler.class, TransitionsElementHandler.class,
				VoidPainterElementHandler.class)) {
			// Each element handler is built with its no-argument constructor only to learn its
			// element name, which must be a key of the created handler's element handler map.
			String name = ((CezanneThemeParserElementHandler<?>)type.getConstructor().newInstance()).getElementName();
			assertNotNull(created.get(0).elementHandlers.get(name), type.getName());
		}
	}
}
