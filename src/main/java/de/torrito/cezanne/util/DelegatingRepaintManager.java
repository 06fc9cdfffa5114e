/*
 * Swing RepaintManager that forwards every repaint call to a delegate manager. When it is
 * installed, it saves the delegate's runnableField value and replaces it with its own. When it is
 * uninstalled, it puts the saved value back. While it paints, it raises a flag field of
 * RepaintManager on itself and lowers it afterwards. The delegate must be set through setDelegate
 * before the forwarding methods are used.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * A RepaintManager that delegates to another RepaintManager instance. Exchanges a setting at install() and uninstall().
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class DelegatingRepaintManager extends ReplacingRepaintManager {

	private static final String PAINTING_FIELD_NAME = decode("");

	/**
	 * SafeField is built over a RepaintManager field whose name is PAINTING_FIELD_NAME, with false
	 * as its first argument. paintDirtyRegions uses it to set that field on this instance.
	 */
	@CezanneReferenceInfo(id = 0x134, target = CezanneReferenceTarget.JVM, enabled = false)
	protected static final SafeField<Boolean> paintingFlag = (SafeField<Boolean>) new SafeField<Boolean>(false, RepaintManager.class, PAINTING_FIELD_NAME);

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(final String encoded) {
		// XORs each character with one of five masks, chosen by its position modulo 5, and returns
		// the interned string.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 37;
				break;
			case 3:
				mask = 72;
				break;
			default:
				mask = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see de.torrito.cezanne.util.ReplacingRepaintManager#install()
	 */
	@Override
	protected void install() {
		// The base install runs first. The runnableField swap below then works on the delegate
		// that install left in place.
		super.install();
		// Keeps the delegate's own value so uninstall can restore it exactly.
		savedValue = runnableField.get(delegate);
		runnableField.set(delegate, runnableField.get(this));
	}

	/* (non-Javadoc)
	 * @see de.torrito.cezanne.util.ReplacingRepaintManager#uninstall()
	 */
	@Override
	protected void uninstall() {
		// Undoes install in reverse order: the delegate's value is restored before the base class
		// uninstalls. Clearing savedValue drops the reference to the old Runnable.
		runnableField.set(delegate, savedValue);
		savedValue = null;
		super.uninstall();
	}

	/* (non-Javadoc)
	 * @see de.torrito.cezanne.util.ReplacingRepaintManager#setDelegate(javax.swing.RepaintManager)
	 */
	@Override
	protected void setDelegate(final RepaintManager delegate) {
		// The base class is told about the delegate first, and then the delegate is stored in this
		// class's own field, which every forwarding method reads.
		super.setDelegate(delegate);
		if (delegate == null) this.delegate = null;
		else
			this.delegate = delegate;
	}

	/**
	 * Target of all forwarded calls. Only validateInvalidComponents and paintDirtyRegions check it
	 * for null. The others dereference it directly, so they throw NullPointerException when no
	 * delegate is set.
	 */
	protected RepaintManager delegate;

	/**
	 * Holds the delegate's runnableField value between install and uninstall. It is null at other
	 * times.
	 */
	protected Runnable savedValue;

	/**
	 * @see javax.swing.RepaintManager#addInvalidComponent(javax.swing.JComponent)
	 */
	public void addInvalidComponent(final JComponent c) {
		delegate.addInvalidComponent(c);
	}

	/**
	 * @see javax.swing.RepaintManager#removeInvalidComponent(javax.swing.JComponent)
	 */
	public void removeInvalidComponent(final JComponent c) {
		delegate.removeInvalidComponent(c);
	}

	/**
	 * @see javax.swing.RepaintManager#addDirtyRegion(javax.swing.JComponent, int, int, int, int)
	 */
	public void addDirtyRegion(final JComponent c, final int x, final int y, final int w, final int h) {
		delegate.addDirtyRegion(c, x, y, w, h);
	}

	/**
	 * @see javax.swing.RepaintManager#addDirtyRegion(java.awt.Window, int, int, int, int)
	 */
	public void addDirtyRegion(final Window c, final int x, final int y, final int w, final int h) {
		delegate.addDirtyRegion(c, x, y, w, h);
	}

	/**
	 * @see javax.swing.RepaintManager#addDirtyRegion(java.applet.Applet, int, int, int, int)
	 */
	public void addDirtyRegion(final Applet c, final int x, final int y, final int w, final int h) {
		delegate.addDirtyRegion(c, x, y, w, h);
	}

	/**
	 * @see javax.swing.RepaintManager#getDirtyRegion(javax.swing.JComponent)
	 */
	public Rectangle getDirtyRegion(final JComponent aComponent) {
		return delegate.getDirtyRegion(aComponent);
	}

	/**
	 * @see javax.swing.RepaintManager#markCompletelyDirty(javax.swing.JComponent)
	 */
	public void markCompletelyDirty(final JComponent c) {
		delegate.markCompletelyDirty(c);
	}

	/**
	 * @see javax.swing.RepaintManager#markCompletelyClean(javax.swing.JComponent)
	 */
	public void markCompletelyClean(final JComponent aComponent) {
		delegate.markCompletelyClean(aComponent);
	}

	/**
	 * @see javax.swing.RepaintManager#isCompletelyDirty(javax.swing.JComponent)
	 */
	public boolean isCompletelyDirty(final JComponent aComponent) {
		return delegate.isCompletelyDirty(aComponent);
	}

	/**
	 * @see javax.swing.RepaintManager#validateInvalidComponents()
	 */
	public void validateInvalidComponents() {
		// With no delegate this call does nothing instead of throwing.
		if (delegate == null) return;
		delegate.validateInvalidComponents();
	}

	/**
	 * @see javax.swing.RepaintManager#paintDirtyRegions()
	 */
	public void paintDirtyRegions() {
		if (delegate == null) return;
		try {
			// Sets the flag on this manager, not on the delegate, for the length of the delegated
			// paint.
			paintingFlag.set(this, true);
			delegate.paintDirtyRegions();
		} finally {
			// Runs in finally, so the flag is cleared even if the delegate's paint throws.
			paintingFlag.set(this, false);
		}
	}

	/**
	 * @see javax.swing.RepaintManager#getOffscreenBuffer(java.awt.Component, int, int)
	 */
	public Image getOffscreenBuffer(final Component c, final int proposedWidth, final int proposedHeight) {
		return delegate.getOffscreenBuffer(c, proposedWidth, proposedHeight);
	}

	/**
	 * @see javax.swing.RepaintManager#getVolatileOffscreenBuffer(java.awt.Component, int, int)
	 */
	public Image getVolatileOffscreenBuffer(final Component c, final int proposedWidth, final int proposedHeight) {
		return delegate.getVolatileOffscreenBuffer(c, proposedWidth, proposedHeight);
	}

	/**
	 * @see javax.swing.RepaintManager#setDoubleBufferMaximumSize(java.awt.Dimension)
	 */
	public void setDoubleBufferMaximumSize(final Dimension d) {
		delegate.setDoubleBufferMaximumSize(d);
	}

	/**
	 * @see javax.swing.RepaintManager#getDoubleBufferMaximumSize()
	 */
	public Dimension getDoubleBufferMaximumSize() {
		return delegate.getDoubleBufferMaximumSize();
	}

	/**
	 * @see javax.swing.RepaintManager#setDoubleBufferingEnabled(boolean)
	 */
	public void setDoubleBufferingEnabled(final boolean aFlag) {
		delegate.setDoubleBufferingEnabled(aFlag);
	}

	/**
	 * @see javax.swing.RepaintManager#isDoubleBufferingEnabled()
	 */
	public boolean isDoubleBufferingEnabled() {
		return delegate.isDoubleBufferingEnabled();
	}

}
