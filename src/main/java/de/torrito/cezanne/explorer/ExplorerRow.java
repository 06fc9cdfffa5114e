package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * One recorded RepaintManager operation, a row of the {@link ExplorerTableModel}.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerRow {

	/**
	 * Fields are never reassigned. The clip, extent and stack are held and returned as given, not
	 * copied, so changing them changes the row.
	 */
	protected final double time;
	protected final int eventSequence;
	protected final RepaintAction action;
	protected final double duration;
	protected final Component view;
	protected final Dimension extent;
	protected final Rectangle clip;
	/**
	 * Must not be null: ExplorerUI.showStack iterates it.
	 */
	protected final StackTraceElement[] stack;
	protected final String message;

	/**
	 * Creates a row.
	 * 
	 * @param time
	 *            seconds since the explorer started recording
	 * @param eventSequence
	 *            the sequence number of the event that was current
	 * @param action
	 *            the operation
	 * @param duration
	 *            the seconds a paint or validation pass took, -1 for rows
	 *            without a duration
	 * @param view
	 *            the component concerned, may be null
	 * @param extent
	 *            the size of the component, may be null
	 * @param clip
	 *            the region concerned, may be null
	 * @param stack
	 *            the calls that led to the operation
	 * @param message
	 *            a note flagging the row, null for plain rows
	 */
	public ExplorerRow(double time, int eventSequence, RepaintAction action, double duration, Component view,
			Dimension extent, Rectangle clip, StackTraceElement[] stack, String message) {
		this.time = time;
		this.eventSequence = eventSequence;
		this.action = action;
		this.duration = duration;
		this.view = view;
		this.extent = extent;
		this.clip = clip;
		this.stack = stack;
		this.message = message;
	}

	/**
	 * @return seconds since the explorer started recording
	 */
	public double getTime() {
		return time;
	}

	/**
	 * @return the sequence number of the event that was current
	 */
	public int getEventSequence() {
		return eventSequence;
	}

	/**
	 * @return the operation
	 */
	public RepaintAction getAction() {
		return action;
	}

	/**
	 * @return the seconds a paint or validation pass took, -1 if none
	 */
	public double getDuration() {
		return duration;
	}

	/**
	 * @return the component concerned, or null
	 */
	public Component getView() {
		return view;
	}

	/**
	 * @return the size of the component, or null
	 */
	public Dimension getExtent() {
		return extent;
	}

	/**
	 * @return the region concerned, or null
	 */
	public Rectangle getClip() {
		return clip;
	}

	/**
	 * @return the calls that led to the operation
	 */
	public StackTraceElement[] getStack() {
		return stack;
	}

	/**
	 * @return the note flagging the row, or null
	 */
	public String getMessage() {
		return message;
	}
}
