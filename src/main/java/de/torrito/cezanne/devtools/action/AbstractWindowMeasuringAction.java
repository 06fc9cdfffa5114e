/*
 * Measures how long a repeated operation on the focused window takes and reports the trimmed
 * average as a duration and a frame rate. actionPerformed moves itself onto the event thread when
 * needed, picks the focused window and lets canMeasure reject it. measureAndReport then runs
 * measure, report and restoreWindow in that order. measure collects runCount lists of sampleCount
 * timings from the subclass's measureOnce into a MeasuringResults, and summarize turns them into
 * nanoseconds, seconds, frames per second and a message. report prints the message, rewrites a
 * Frame or Dialog title and shows a toast, each behind its own flag.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.util.SwingSupport;
import de.torrito.cezanne.util.Toast;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.LogFormatter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public abstract class AbstractWindowMeasuringAction<R extends AbstractWindowMeasuringAction.MeasuringResults> extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	protected final static CezanneLogger logger = CezanneLogger.getLogger(AbstractWindowMeasuringAction.class);
	
	/**
	 * Timings taken per run; the constructor sets it to 30.
	 */
	protected int sampleCount;
	/**
	 * Number of separate runs, each summarized into its own average; the constructor sets it to 1.
	 */
	protected int runCount;
	/**
	 * These three flags select which outputs report produces; all start enabled.
	 */
	protected boolean updateTitle = true;
	protected boolean showToast = true;
	protected boolean printToConsole = true;
	
	private final static String[] strings;

	static {
		// Filled once at class load: each character of each entry is XOR-ed with one of five key
		// characters chosen by its position modulo 5, and the result is interned.
		final String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
		final String[] tmp = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0: chars[i] = (char) (chars[i] ^ 'E'); break;
				case 1: chars[i] = (char) (chars[i] ^ 'e'); break;
				case 2: chars[i] = (char) (chars[i] ^ 'l'); break;
				case 3: chars[i] = (char) (chars[i] ^ 'D'); break;
				default: chars[i] = (char) (chars[i] ^ 'c'); break;
				}
			}
			tmp[index] = new String(chars).intern();
		}
		strings = tmp;
	}
	
	public AbstractWindowMeasuringAction() {
		setSampleCount(30);
		setRunCount(1);
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}
	
	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}
	
	protected abstract String getActionLabel();
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The action can be fired from any thread; when SwingSupport.needsInvokeLater() asks for
		// it, the call is re-posted through invokeLater with a null event, which works because the
		// event is never read.
		if (SwingSupport.needsInvokeLater()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					actionPerformed(null);
				}
			});
			return;
		}
		// Nothing happens when the KeyboardFocusManager reports no focused window.
		final Window window = getFocusedWindow();
		if (window == null) {
			return;
		}
		if (!canMeasure(window)) {
			return;
		}
		measureAndReport(window);
	}

	protected Window getFocusedWindow() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
	}

	/**
	 * Hook for subclasses to reject a window or to prepare state before measuring; the base
	 * accepts every window.
	 */
	protected boolean canMeasure(Window window) {
		return true;
	}
	
	/**
	 * Runs synchronously on the calling thread. A subclass that measures asynchronously must
	 * override this and call summarize, report and restoreWindow itself, in this same order.
	 */
	protected void measureAndReport(Window window) {
		final R results = measure(window);
		report(results);
		restoreWindow(window);
	}
	
	@PrivateAPI
	public R measure(final Window window) {
		final R results = createResults(window);
		// Each outer run gets its own list, appended to results before it is filled, so
		// getSamples() ends up holding runCount lists of sampleCount values each.
		for (int overallRun=0; overallRun<runCount; overallRun++) {
			final List<Long> samples = new ArrayList<Long>();
			results.getSamples().add(samples);
			for (int run=0; run<sampleCount; run++) {
				samples.add(measureOnce(window));
			}
		}
		summarize(results);
		return results;
	}

	/**
	 * The base always creates a plain MeasuringResults. A subclass whose R is a more specific type
	 * must override this, because the cast is unchecked and does not fail here.
	 */
	protected R createResults(Window window) {
		@SuppressWarnings("unchecked")
		final R results = (R) new MeasuringResults(window);
		return results;
	}
	
	/**
	 * Returns the duration of one measured operation in nanoseconds; summarize treats every value
	 * as nanoseconds.
	 */
	protected abstract long measureOnce(Window window);

	protected void summarize(final R results) {
		final List<Long> averages = new ArrayList<Long>();
		for (final List<Long> samples : results.getSamples()) {
			// Sorts a copy, so the raw sample order kept in results stays untouched.
			final List<Long> samplesCopy = new ArrayList<Long>(samples);
			Collections.sort(samplesCopy);
			// only the middle 60% of the sorted samples count towards the average, at least one sample
			final int cutLow = samplesCopy.size() * 2 / 10;
			// Example with the default 30 samples: cutLow = 6 and cutHigh = max(7, 24) = 24, so
			// indexes 6 to 23 (18 values) are averaged. With 1 sample, cutLow = 0 and cutHigh =
			// max(1, 0) = 1, so the single value is used.
			final int cutHigh = Math.max(cutLow + 1, samplesCopy.size() * 8 / 10);
			long count = 0;
			long sum = 0;
			for (int index=cutLow; index<cutHigh; index++, count++) {
				sum += samplesCopy.get(index);
			}
			// Integer division, so each per-run average is truncated to whole nanoseconds.
			averages.add(sum / count);
		}
		long fullSum = 0;
		for (final long average : averages) {
			fullSum += average;
		}
		// The overall result is the plain mean of the per-run averages; for example, runs of
		// 10,000,000 and 13,000,000 ns give 11,500,000 ns. result converts this to seconds, and
		// fps is its reciprocal.
		results.setNanoResult(fullSum / averages.size());
		results.setResult(results.getNanoResult() / 1e9);
		results.setFps(1 / results.getResult());
		final StringBuilder message = new StringBuilder();
		// With more than one run, the message first lists each run's average separated by
		// strings[4], and the overall average follows after strings[7].
		if (averages.size() > 1) {
			message.append("");
			boolean first = true;
			for (final long average : averages) {
				if (!first)
					message.append(strings[4]);
				LogFormatter.appendDuration(message, average, LogFormatter.DurationUnit.AUTO);
				first = false;
			}
			message.append(strings[7]);
		}
		LogFormatter.appendDuration(message, results.getNanoResult(), LogFormatter.DurationUnit.AUTO);
		// A zero overall result makes fps infinite, and in that case the frame-rate part is left
		// out of the message.
		if (!Double.isInfinite(results.getFps())) {
			message.append(strings[5] + Math.round(results.getFps()) + strings[6]);
		}
		results.setMessage(message.toString());
	}

	protected void report(R results) {
		if (printToConsole) {
			System.out.println(results.getMessage());
		}
		// Only a Frame or a Dialog has a title; a null title is treated as empty.
		if (updateTitle && isFrameOrDialog(results.getWindow())) {
			String oldTitle = getWindowTitle(results.getWindow());
			if (oldTitle == null) {
				oldTitle = "";
			}
			String prefix = oldTitle;
			// Everything from the first occurrence of strings[3] onward is dropped before
			// strings[1] and the new message are appended. The title is set only when the text
			// actually changes.
			int suffixStart = oldTitle.indexOf(AbstractWindowMeasuringAction.strings[3]);
			if (suffixStart != -1) {
				prefix = oldTitle.substring(0, suffixStart);
			}
			final String newTitle = prefix + AbstractWindowMeasuringAction.strings[1] + results.getMessage();
			if (!newTitle.equals(oldTitle)) {
				setWindowTitle(results.getWindow(), newTitle);
			}
		}
		if (showToast) {
			// The toast text combines the subclass's action label with the message.
			SwingSupport.showToast(new Toast(null, AbstractWindowMeasuringAction.strings[0] + getActionLabel() + AbstractWindowMeasuringAction.strings[2] + results.getMessage(), 3000));
		}
	}

	protected boolean isFrameOrDialog(Window window) {
		return (window instanceof Frame) || (window instanceof Dialog);
	}

	protected String getWindowTitle(Window window) {
		if (window instanceof Frame) {
			return ((Frame) window).getTitle();
		} else if (window instanceof Dialog) {
			return ((Dialog) window).getTitle();
		} else {
			return null;
		}
	}

	/**
	 * A window that is neither a Frame nor a Dialog is left unchanged, matching the null that
	 * getWindowTitle returns for it.
	 */
	protected void setWindowTitle(Window window, String newTitle) {
		if (window instanceof Frame) {
			((Frame) window).setTitle(newTitle);
		} else if (window instanceof Dialog) {
			((Dialog) window).setTitle(newTitle);
		}
	}

	/**
	 * Called after report; it does nothing by default and is overridden when measuring moved or
	 * resized the window.
	 */
	protected void restoreWindow(Window window) {}

	/**
	 * Holds the samples and derived values of one measurement; summarize fills in message,
	 * nanoResult, result and fps.
	 */
	@PrivateAPI
	public static class MeasuringResults {
		
		protected Window window;
		protected List<List<Long>> samples;
		protected String message;
		protected long nanoResult;
		protected double result;
		protected double fps;
		
		public MeasuringResults(Window window) {
			this.window = window;
			this.samples = new ArrayList<List<Long>>();
			// fps stays infinite until summarize sets it, and summarize leaves it infinite when
			// the result is zero.
			this.fps = Double.POSITIVE_INFINITY;
		}

		@PrivateAPI
		public Window getWindow() {
			return window;
		}
		
		public List<List<Long>> getSamples() {
			return samples;
		}
		
		@PrivateAPI
		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@PrivateAPI
		public long getNanoResult() {
			return nanoResult;
		}

		public void setNanoResult(long nanoResult) {
			this.nanoResult = nanoResult;
		}

		@PrivateAPI
		public double getResult() {
			return result;
		}

		public void setResult(double result) {
			this.result = result;
		}

		@PrivateAPI
		public double getFps() {
			return fps;
		}

		public void setFps(double fps) {
			this.fps = fps;
		}
		
	}
	
}
