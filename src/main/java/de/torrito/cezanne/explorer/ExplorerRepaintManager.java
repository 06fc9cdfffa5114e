/*
 * Hooks into Swing's repaint manager and records each dirty-region, clean, invalidation,
 * paint-pass and validation-pass call that touches a component shown outside the explorer's
 * window, then always hands the call on to the superclass. Each recorded row carries a time
 * relative to the explorer's start time, a sequence number for the current AWT event, an optional
 * duration and label, and the caller's stack trace. The add calls set regionsDirty or
 * componentsInvalid, which the next paint or validation pass reads and clears to decide whether to
 * record start and end rows. The painting and validating flags are true only while the superclass
 * pass runs, and they select fixed labels for calls made inside that pass. lastEventHash and
 * eventSequence are static, so every instance shares one numbering.
 */
package de.torrito.cezanne.explorer;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.DelegatingRepaintManager;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.SafeType;
import de.torrito.util.integrated.CodeGroup;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.InvocationEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Tracks the RepaintManager operations for the explorer
 */
@CodeGroup("cezanne-explorer")
public class ExplorerRepaintManager extends DelegatingRepaintManager {
	/**
	 * Reads the runnable of an InvocationEvent.
	 */
	protected static final @CezanneReferenceInfo(id = 331, safe = false, target = CezanneReferenceTarget.JVM)
	SafeField<Runnable> invocationRunnables;

	/**
	 * runnables of this type get no label.
	 */
	protected static final @CezanneReferenceInfo(id = 332, safe = false, target = CezanneReferenceTarget.JVM)
	SafeType ignoredRunnableType;

	/**
	 * runnables of this type get no label either.
	 */
	protected static final @CezanneReferenceInfo(id = 333, safe = false, target = CezanneReferenceTarget.JVM)
	SafeType excludedRunnableType;

	/**
	 * Records the identity hash code of the last event that was current
	 * inside this RepaintManager.
	 */
	protected static int lastEventHash = 0;

	/**
	 * Counts the distinct events that were current while recording. Will run from 0 and up.
	 */
	protected static int eventSequence = 0;

	/**
	 * Supplies the window to ignore, the start time that row times are relative to, and the addRow
	 * sink for recorded rows.
	 */
	protected Explorer explorer;

	/**
	 * Set by a tracked dirty-region call and consumed by the next paintDirtyRegions, so only
	 * passes with tracked work produce start and end rows.
	 */
	protected boolean regionsDirty;
	/**
	 * Set by a tracked addInvalidComponent and consumed by the next validateInvalidComponents.
	 */
	protected boolean componentsInvalid;
	protected boolean validating;
	protected boolean painting;

	/**
	 * Indexes 6 to 8 are passed to the reflective helpers below, and the others are used as row
	 * labels; the table has nine entries.
	 */
	private static final String[] labels;

	static {
		String[] strings = { "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode(strings[index]);
		}
		labels = strings;

		// These helpers take table entries, so they must be built after the loop has filled
		// labels.
		invocationRunnables = new SafeField<>(false, InvocationEvent.class, labels[7]);
		ignoredRunnableType = new SafeType(false, labels[8], true);
		excludedRunnableType = new SafeType(false, labels[6], true);
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5, so positions 0, 5, 10 share one
	 * key. The result is interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 85;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public ExplorerRepaintManager(Explorer explorer) {
		this.explorer = explorer;
	}

	/**
	 * Puts this manager in front of the current one (opened to the explorer).
	 */
	@Override
	public void install() {
		super.install();
	}

	/**
	 * Gives the place back to the replaced manager (opened to the explorer).
	 */
	@Override
	public void uninstall() {
		super.uninstall();
	}

	@Override
	public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
		// The row is recorded before delegating, so its stack and current event still describe the
		// caller; untracked components are delegated without a row.
		if (isTracked(c)) {
			recordDirtyRegion(c, x, y, w, h);

			regionsDirty = true;
		}

		super.addDirtyRegion(c, x, y, w, h);
	}

	@Override
	public void addDirtyRegion(Window c, int x, int y, int w, int h) {
		if (isTracked(c)) {
			recordDirtyRegion(c, x, y, w, h);

			regionsDirty = true;
		}

		super.addDirtyRegion(c, x, y, w, h);
	}

	@Override
	public void addDirtyRegion(Applet c, int x, int y, int w, int h) {
		if (isTracked(c)) {
			recordDirtyRegion(c, x, y, w, h);

			regionsDirty = true;
		}

		super.addDirtyRegion(c, x, y, w, h);
	}

	@Override
	public void markCompletelyDirty(JComponent c) {
		if (isTracked(c)) {
			// The whole component is recorded as a region at the origin, e.g. a 200 by 50
			// component gives the rectangle 0, 0, 200, 50.
			recordDirtyRegion(c, 0, 0, c.getWidth(), c.getHeight());

			regionsDirty = true;
		}

		super.markCompletelyDirty(c);
	}

	protected void recordDirtyRegion(Component c, int x, int y, int w, int h) {
		// Inside a paint pass the fixed label wins over any label derived from the current event.
		String eventRelatedDebug = labelForCurrentEvent(painting ? labels[0] : null);

		record(RepaintAction.ADD_DIRTY, eventRelatedDebug, c, x, y, w, h);
	}

	@Override
	public void markCompletelyClean(JComponent c) {
		if (isTracked(c)) {
			// Clean and remove rows carry no label and do not set the pass flags.
			record(RepaintAction.MARK_CLEAN, null, c);
		}

		super.markCompletelyClean(c);
	}

	@Override
	public void addInvalidComponent(JComponent invalidComponent) {
		if (isTracked(invalidComponent)) {
			// Invalidations raised while a paint or validation pass is running get a fixed label
			// instead of the event label.
			String eventRelatedDebug = labelForCurrentEvent((painting | validating) ? labels[2] : null);

			record(RepaintAction.ADD_INVALID, eventRelatedDebug, invalidComponent);

			componentsInvalid = true;
		}

		super.addInvalidComponent(invalidComponent);
	}

	@Override
	public void removeInvalidComponent(JComponent component) {
		if (isTracked(component)) {
			record(RepaintAction.REMOVE_INVALID, null, component);
		}

		super.removeInvalidComponent(component);
	}

	/**
	 * determines a label for the current event.
	 * 
	 * @param inRepaint
	 *            label that is returned as it is if not null
	 * @return null or debug name.
	 */
	protected String labelForCurrentEvent(String inRepaint) {
		if (inRepaint != null) {
			return inRepaint;
		}

		// Only the event currently being dispatched is examined. Outside dispatch there is none,
		// and the row gets no label.
		AWTEvent e = EventQueue.getCurrentEvent();

		if (e == null) {
			return null;
		}

		if (e instanceof InvocationEvent) {
			InvocationEvent event = (InvocationEvent) e;

			// The runnable is read reflectively, and two runnable types yield no label.
			Runnable r = invocationRunnables.get(event);

			if (ignoredRunnableType.isInstance(r)) {
				return null;
			}

			if (excludedRunnableType.isInstance(r)) {
				return null;
			}

			return labels[4];
		}
		// Exact class checks are needed because ContainerEvent extends ComponentEvent. Other
		// subclasses, such as window or focus events, fall through to null.
		if (e.getClass() == ComponentEvent.class) {
			return labels[3];
		}
		if (e.getClass() == ContainerEvent.class) {
			return labels[5];
		}

		return null;
	}

	/**
	 * determines whether a component is to be tracked: it must be shown in a
	 * window other than the one of the explorer.
	 */
	protected boolean isTracked(Component c) {
		Window w = null;

		// A window is checked as itself; any other component must have a window ancestor, so
		// components not placed in a window are never tracked.
		if (c instanceof Window) {
			w = (Window) c;
		} else {
			w = SwingUtilities.getWindowAncestor(c);
		}

		if (w == null) {
			return false;
		}

		// Calls for the explorer's own window are skipped, so its table updates do not record
		// themselves.
		if (w == explorer.ui.getWindow()) {
			return false;
		}

		return true;
	}

	@Override
	public void paintDirtyRegions() {
		// The flag is read and cleared before painting, so regions dirtied during this pass set it
		// again for the next pass.
		boolean record = regionsDirty;

		regionsDirty = false;

		double start = record ? Explorer.currentTime() : 0;

		if (record) {
			record(RepaintAction.PAINT_START, null);
		}

		painting = true;

		// The finally block resets painting and writes the end row with its duration even when the
		// superclass throws.
		try {
			super.paintDirtyRegions();
		} finally {
			painting = false;

			if (record) {
				record(RepaintAction.PAINT_END, null, start);
			}
		}
	}

	@Override
	public void validateInvalidComponents() {
		// Same snapshot-and-clear order as paintDirtyRegions, here for invalid components.
		boolean record = componentsInvalid;

		componentsInvalid = false;

		double start = record ? Explorer.currentTime() : 0;

		if (record) {
			record(RepaintAction.VALIDATE_START, null);
		}

		validating = true;

		try {
			super.validateInvalidComponents();
		} finally {
			validating = false;

			if (record) {
				record(RepaintAction.VALIDATE_END, null, start);
			}
		}
	}

	protected void record(RepaintAction action, String debug, Component f, int x, int y, int w, int h) {
		record(action, debug, -1, f, new Rectangle(x, y, w, h));
	}

	protected void record(RepaintAction action, String debug, Component f) {
		record(action, debug, -1, f, null);
	}

	protected void record(RepaintAction action, String debug) {
		record(action, debug, -1, null, null);
	}

	protected void record(RepaintAction action, String debug, double start) {
		record(action, debug, start, null, null);
	}

	/**
	 * A start of -1 means no duration, and the row gets a duration of -1. For example, start 1.0
	 * and a current time of 1.5 give a duration of 0.5, which exceeds .3, so an unlabelled row
	 * gets labels[1].
	 */
	protected void record(RepaintAction action, String debug, double start, Component c, Rectangle r) {
		Dimension d = c == null ? null : c.getSize();
		double t = Explorer.currentTime();

		double duration = -1;
		if (start != -1) {
			duration = t - start;

			if (debug == null) {
				if (duration > .3) {
					debug = labels[1];
				}
			}
		}

		AWTEvent cevent = EventQueue.getCurrentEvent();

		// An event that is not there counts as hash 0, so all calls outside dispatch share one
		// sequence number until an event appears.
		int newLastEventHash = cevent == null ? 0 : System.identityHashCode(cevent);

		/* a new current event starts a new sequence number */
		if (newLastEventHash != lastEventHash) {
			lastEventHash = newLastEventHash;

			// The number grows only when the current event changes, so consecutive rows from one
			// dispatched event share a number.
			eventSequence++;
		}

		explorer.addRow(new ExplorerRow(t - explorer.startTime, eventSequence, action, duration, c, d, r, captureStack(), debug));
	}

	/**
	 * the current stack trace without the leading calls of this class
	 * 
	 * @return such a stack
	 */
	protected StackTraceElement[] captureStack() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();

		// Frame 0 is Thread.getStackTrace and frame 1 is this method. The loop then skips every
		// further frame of exactly this class, but not of subclasses.
		int off = 2; // getStackTrace and this

		Class<?> repaintManagerClass = ExplorerRepaintManager.class;

		while (trace[off].getClassName().equals(repaintManagerClass.getName())) {
			off++;
		}

		StackTraceElement[] r = new StackTraceElement[trace.length - off];
		// The copy starts at index off and runs to the end, e.g. a 40-frame trace with off 5
		// yields frames 5 to 39.
		System.arraycopy(trace, trace.length - r.length, r, 0, r.length);

		return r;
	}
}
