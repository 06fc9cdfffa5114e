/*
 * Connects the Swing look and feel to native Win32 window management. Each decorated window is
 * registered by native handle in windowDataMap, its GWL style is rewritten and the DWM frame may
 * be extended, and the style captured at attach time is restored when the window is detached.
 * Native code calls back through the callback methods for hit tests, mouse moves, clicks,
 * activation, composition changes and user resizes. These read WindowData state and hand their
 * work to the AWT event queue through runSafely, which falls back to a daemon CallbackThread when
 * posting fails. initialize must run before applyConfig or any attach, because it creates the map,
 * registries, listener and threads the rest uses. RootPaneWindowListener drives attach and detach
 * from root pane UI installation, decoration style changes and window closing.
 */
package de.torrito.cezanne.win32;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.platform.ScaleTransform;
import de.torrito.cezanne.platform.SwingPlatformUtil;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.swing.CezannePopupMenuUI;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.CezanneToolTipUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesRootPane;
import de.torrito.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.torrito.cezanne.swing.rootpane.RootPaneSnapshot;
import de.torrito.cezanne.swing.rootpane.WindowDecorationInstaller;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.cezanne.util.RootPaneOpacityHandler;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.SafeType;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InvocationEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;

@CodeGroup("cezanne-win32")
public abstract class AbstractWin32Platform extends SwingPlatformUtil implements WindowStyleConstants, Win32Marker {
	/**
	 * String constants used across the class for native type and method names, the library name
	 * and resource, a registry key and path, and log messages. Each entry is decoded once at class
	 * load by unmask with this five-element key, so indexes such as STRINGS[20] must stay in step
	 * with the order of the arguments.
	 */
	private static final String[] STRINGS = unmask(new int[] { 41, 89, 80, 4, 17 },
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
	/**
	 * Reflective type looked up by the name in STRINGS[20]; getFileIcon uses it to test whether a
	 * File can supply a native icon handle.
	 */
	@CezanneReferenceInfo(target = CezanneReferenceTarget.JVM_WINDOWS, id = 9)
	protected static final SafeType nativeWindowType = new SafeType(STRINGS[20], true);
	/**
	 * No-argument reflective method named by STRINGS[21] that returns a Long; the Long 0 given
	 * here is what getFileIcon reads as no native handle.
	 */
	@CezanneReferenceInfo(target = CezanneReferenceTarget.JVM_WINDOWS, id = 10)
	protected static final SafeMethod.NoArgMethod<Object, Long> fileIconHandleMethod = new SafeMethod.NoArgMethod<Object, Long>(nativeWindowType, STRINGS[21], Long.valueOf(0));
	/**
	 * Shared no-op listener given to title panes while the custom frame is enabled.
	 */
	protected static final MouseInputAdapter emptyMouseListener = new MouseInputAdapter() {
	};
	/**
	 * Static lock that serializes attachWindow, detachWindow and applyWindowState across all
	 * instances; the map accessors also synchronize on the instance itself.
	 */
	protected static final Object windowLock = new Object();
	protected RootPaneOpacityHandler popupUiRegistry;
	protected Win32WindowStateHandler rootPaneRegistry;
	protected RootPaneWindowListener windowListener;
	protected WindowAdjuster windowAdjuster;
	/**
	 * Taken from the config when it is set explicitly, otherwise from isDecorationDefault; gates
	 * the hit-test and mouse-move callbacks.
	 */
	protected boolean customFrameEnabled;
	/**
	 * Maps a native window handle to its WindowData; it holds only windows that attachWindow
	 * accepted.
	 */
	protected Map<Long, WindowData> windowDataMap;
	protected StyleFlags windowStyleFlags;
	protected StyleFlags dwmStyleFlags;
	protected StyleFlags basicStyleFlags;
	protected StyleFlags fallbackStyleFlags;
	/**
	 * Applied last, on top of whichever style computeWindowStyle picked; null means no global
	 * adjustment.
	 */
	protected StyleFlags globalStyleFlags;
	/**
	 * An explicit per-config decision on frame extension; null lets shouldExtendFrame decide per
	 * window.
	 */
	protected Boolean extendFrameOverride;
	protected CezanneConfig.ResizeMode resizeMode;
	/**
	 * Lazy caches filled on first call; compositionCache backs isCompositionSupported and
	 * nonClientCache backs isCustomNonClientArea.
	 */
	protected Boolean compositionCache;
	protected Boolean nonClientCache;
	protected CallbackThread callbackThread;
	protected RegistryReader registryReader;
	/**
	 * Non-null only for custom non-client areas; its fields are added to the window rectangle in
	 * callbackDoNonClientAreaHitTest.
	 */
	protected Rectangle frameAdjustment;

	/**
	 * Decodes string constants that are stored XOR-masked with a five-element key.
	 */
	static String[] unmask(int[] key, String... masked) {
		String[] result = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				// Character k is XORed with key[k % 5], so the key repeats every five characters.
				// A key with fewer than five entries throws as soon as a masked string reaches the
				// missing index. Interning makes equal decoded strings share one instance.
				chars[k] = (char) (chars[k] ^ key[k % 5]);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	@Override
	public boolean initialize() throws Throwable {
        // If the superclass fails, nothing below is created, and every registry and the map stay
        // null.
        if (!super.initialize())
            return false;
        rootPaneRegistry = new Win32WindowStateHandler(this);
        popupUiRegistry = new RootPaneOpacityHandler();
        windowListener = new RootPaneWindowListener(this);
        windowAdjuster = new WindowAdjuster();
        windowDataMap = new HashMap<Long, WindowData>();
        callbackThread = new CallbackThread();
        registryReader = new RegistryReader();
        // x and y stay unchanged, while the hit-test rectangle shrinks by 14 in width and 7 in
        // height.
        if (isCustomNonClientArea())
            frameAdjustment = new Rectangle(0, 0, -14, -7);
		return true;
	}

	@Override
	public void applyConfig(CezanneConfig config) {
		super.applyConfig(config);
		Boolean dwm = config.getCustomFrameSetting().getValue();
		// An explicit config value wins; a null setting falls back to isDecorationDefault.
		this.customFrameEnabled = dwm != null ? dwm.booleanValue() : isDecorationDefault();
		// Each flag set is null when its config string is null, and computeWindowStyle treats that
		// as not configured for that theme.
		windowStyleFlags = createStyleFlags(config.getWindowStyleFlags().getValue());
		dwmStyleFlags = createStyleFlags(config.getDwmStyleFlags().getValue());
		basicStyleFlags = createStyleFlags(config.getBasicStyleFlags().getValue());
		fallbackStyleFlags = createStyleFlags(config.getFallbackStyleFlags().getValue());
		globalStyleFlags = createStyleFlags(config.getGlobalStyleFlags().getValue());
		resizeMode = config.getResizeMode().getValue();
		Boolean customFrame = config.getExtendFrameSetting().getValue();
		// Frame extension is reapplied to every open window only when the extend-frame override
		// changed; updateWindowFrame skips windows that are not registered.
		boolean customFrameChanged = !CezanneJavaUtil.equals(customFrame, extendFrameOverride);
		extendFrameOverride = customFrame;
		if (customFrameChanged) {
			for (Window w: Window.getWindows()) {
				updateWindowFrame(w);
			}
		}
		// The current native feature bits are read first, so that only bits 0x20 and 0x80 change
		// before the value is written back.
		long nativeConfig = getFeatureEnabledFlags();
		Boolean usePngIcon = config.getUsePngIcon().getValue();
		if (usePngIcon == null)
			usePngIcon = !isIconFallbackPreferred() ? Boolean.TRUE : Boolean.FALSE;
		if (Boolean.TRUE.equals(usePngIcon)) {
			nativeConfig |= 0x20;
		} else {
			// The mask is a negative int literal. Widening it to long sign-extends it to
			// 0xFFFFFFFFFFFFFFDF, which clears only bit 0x20 and keeps the upper 32 bits; the same
			// holds for 0xFFFFFF7F below.
			nativeConfig &= 0xFFFFFFDF;
		}
		if (config.getExtendedFeatureSetting().isValue()) {
			nativeConfig |= 0x80;
		} else {
			nativeConfig &= 0xFFFFFF7F;
		}
		setFeatureEnabledFlags(nativeConfig);
	}

	@Override
    protected String getNativeLibraryName() {
		return STRINGS[8];
    }

	/**
	 * Parses a config string into add and remove masks; a null string yields null rather than an
	 * empty set.
	 */
	protected StyleFlags createStyleFlags(String value) {
		return value == null ? null : new StyleFlags(value);
	}

	@SuppressFBWarnings(value = "UI_INHERITANCE_UNSAFE_GETRESOURCE", justification = "intended so that the library depends on the util (win32, win64)")
	@Override
	protected boolean initializeNativeLibrary() throws Throwable {
		if (!nativeAvailable)
			return false;
		// getResource resolves against the runtime class, so a subclass in another package loads
		// the resource found next to itself.
		loadLibrary(getClass().getResource(STRINGS[4]));
		// Debug flags start at 2. Debug logging turns every bit on (-1); otherwise enabled error
		// logging adds bit 1, giving 3.
		long nativeDebugFlags = 2;
		if (nativeLogger.isDebugEnabled(this)) {
			nativeDebugFlags = -1;
		} else if (nativeLogger.isErrorEnabled(this)) {
			nativeDebugFlags |= 1;
		}
		NativeWinUtilConfiguration nativeConfig = new NativeWinUtilConfiguration(nativeDebugFlags, -1);
		if (!initializeNative(nativeConfig))
			return false;
		// A version reported by the native side replaces platformVersion; null keeps the version
		// detected earlier.
		ProductVersion nativeVersion = nativeConfig.getNativeWindowsVersion();
		if (null != nativeVersion) {
			platformVersion = nativeVersion;
		}
		return true;
	}

	public abstract boolean refreshNonClientFrame(Window window);
	protected abstract long getWindowHandle(Window window);
	protected abstract boolean needsFrameRefresh(Window window);
	@PrivateAPI
	protected abstract long getDebugFlags();
	@PrivateAPI
	protected abstract void setDebugFlags(long debugFlags);
	@PrivateAPI
	protected abstract boolean isDwmCompositionEnabled();
	@PrivateAPI
	protected abstract boolean isRemoteSessionRDP();
	/**
	 * Subclasses may override this to force restricted mode in addition to a detected RDP session.
	 */
	protected boolean isRemoteSessionOverride() {
		return false;
	}

	@Override
    public boolean isRestricted() {
		return isRemoteSessionRDP() || isRemoteSessionOverride();
	}

	@PrivateAPI
	protected abstract boolean startNativeManagement(long hWnd);
	@PrivateAPI
	protected abstract boolean stopNativeManagement(long hWnd);
	@PrivateAPI
	protected abstract int getGwlStyle(long hWnd);
	@PrivateAPI
	protected abstract int setGwlStyle(long hWnd, int appliedFlags);
	@PrivateAPI
	protected abstract int extendFrameIntoClientArea(long hWnd, int left, int right, int top, int bottom);
	@PrivateAPI
	protected abstract boolean simulateWindowResize(long hWnd);
	@PrivateAPI
	protected abstract boolean initializeNative(NativeWinUtilConfiguration config);
	@PrivateAPI
	protected abstract long getFeatureEnabledFlags();
	@PrivateAPI
	protected abstract void setFeatureEnabledFlags(long enabledFlags);
	@PrivateAPI
	protected abstract void setNativeWindowColor(long hWnd, int type, Color color);
	@PrivateAPI
	protected abstract void setNativeAllowWindowResizeDuringNativeMove(boolean allow);
	@PrivateAPI
	protected abstract float getDeviceScale(long hWnd);

	@PrivateAPI
	protected long callbackDoNonClientAreaHitTest(final long hWnd, int screenX, int screenY) {
		// Returns a Windows hit-test code. The result is 0 when the custom frame is off, when the
		// handle is not registered, or when neither a resize border nor the caption applies.
		long result = 0;
		if (customFrameEnabled) {
			final WindowData windowData = findWindowData(hWnd);
			if (windowData != null) {
				Window w = windowData.getWindow();
				// Only JFrame and JDialog report whether they are resizable; any other window kind
				// never gets resize borders.
				boolean resizable = false;
				if (w instanceof JFrame) {
					resizable = ((JFrame)w).isResizable();
				} else if (w instanceof JDialog) {
					resizable = ((JDialog)w).isResizable();
				}
				// 0x1000000: WS_MAXIMIZE
				if (resizable && !windowData.isNonClientCaptured() && (getGwlStyle(hWnd) & WS_MAXIMIZE) == 0) {
					// The insets are stored by HitTestTask, so they stay null and no resize zones
					// are reported until the first native mouse move has been processed.
					Insets insets = windowData.getClientInsets();
					if (insets != null) {
						ScaleTransform scaleTransform = CezanneUtil.getPlatformWindow(w);
						Point lp = new Point(screenX, screenY);
						// Native coordinates are device pixels; unscaling converts them to the
						// logical units of the window size used below.
						scaleTransform.unscale(lp);
						Rectangle r = new Rectangle(0, 0, w.getWidth(), w.getHeight());
						// For example, with frameAdjustment set, an 800 x 600 window gives a test
						// rectangle of 786 x 593 at 0,0.
						if (frameAdjustment != null) {
							r.x += frameAdjustment.x;
							r.y += frameAdjustment.y;
							r.width += frameAdjustment.width;
							r.height += frameAdjustment.height;
						}
						CezanneDirection p = CezanneUtil.getDirectionAt(r, insets, lp.x, lp.y, false);
						// A null direction means the point lies outside every border segment, and
						// the result stays 0.
						if (p != null) {
							if (p == CezanneDirection.NORTH_WEST) {
								result = 13; // HTTOPLEFT
							} else if (p == CezanneDirection.NORTH) {
								result = 12; // HTTOP
							} else if (p == CezanneDirection.NORTH_EAST) {
								result = 14; // HTTOPRIGHT
							} else if (p == CezanneDirection.EAST) {
								result = 11; // HTRIGHT
							} else if (p == CezanneDirection.SOUTH_EAST) {
								result = 17; // HTBOTTOMRIGHT
							} else if (p == CezanneDirection.SOUTH) {
								result = 15; // HTBOTTOM
							} else if (p == CezanneDirection.SOUTH_WEST) {
								result = 16; // HTBOTTOMLEFT
							} else if (p == CezanneDirection.WEST) {
								result = 10; // HTLEFT
							}
						}
					}
				}
				// The caption code is returned only while the last HitTestTask saw the pointer
				// over the title pane, so only that area acts as a native drag handle.
				if (result == 0 && windowData.isShown()) {
					result = 2; // HTCAPTION
				}
			}
		}
		return result;
	}

	@PrivateAPI
	protected void callbackNativeMouseMove(long hWnd, int screenX, int screenY) {
		if (!customFrameEnabled)
			return;
		final WindowData windowData = findWindowData(hWnd);
		if (windowData != null) {
			ScaleTransform scaleTransform = CezanneUtil.getPlatformWindow(windowData.getWindow());
			Point lp = new Point(screenX, screenY);
			scaleTransform.unscale(lp);
			// The hit-test state in WindowData is refreshed asynchronously on the event queue, so
			// a native hit test sees the result of the most recently processed move.
			runSafely(new HitTestTask(windowData, lp.x, lp.y));
		}
	}

	@PrivateAPI
	protected void callbackNativeMouseButton(long hWnd, int screenX, int screenY, int group, int button) {
		final WindowData windowData = findWindowData(hWnd);
		if (windowData != null) {
			runSafely(new NonClientClickTask(windowData, screenX, screenY, group, button));
		}
	}

	@PrivateAPI
	protected void callbackDwmCompositionChanged(long hWnd) {
		// A composition change recomputes the style through updateWindowStyle, queued as a
		// StyleRefreshTask.
		scheduleStyleRefresh(hWnd);
	}

	@PrivateAPI
	protected void callbackWindowResizeByUser(final long hWnd) {
		// Legacy resize mode ignores user resizes; every other mode defers to refreshWindowLayout
		// on the event queue.
		if (resizeMode != CezanneConfig.ResizeMode.Legacy)
			runSafely(new Runnable() {
				@Override
				public void run() {
					refreshWindowLayout(hWnd);
				}
			});
	}

	@PrivateAPI
	protected void callbackNonClientAreaActivate(final long hWnd, final boolean active) {
		runSafely(new Runnable() {
			@Override
			public void run() {
				setWindowActive(hWnd, active);
			}
		});
	}

	/**
	 * Posts to the AWT system event queue first. If posting throws, the task goes to the daemon
	 * CallbackThread, which is started on the first failure and retries posting in FIFO order.
	 */
	protected void runSafely(Runnable r) {
		try {
			runOnEventQueue(r);
		} catch (Exception e) {
			if (!callbackThread.isAlive())
				callbackThread.start();
			callbackThread.enqueue(r);
		}
	}

	protected void refreshWindowLayout(long hWnd) {
		WindowData windowData = findWindowData(hWnd);
		if (null == windowData) {
			return;
		}
		boolean dynamicLayout = Toolkit.getDefaultToolkit().isDynamicLayoutActive();
		// only needed when neither dynamic layout nor an extended frame takes care of it
		if (!dynamicLayout && !windowData.isExtendedFrame()) {
			Window window = windowData.getWindow();
			boolean refresh = false;
			// AlwaysDynamic always lays the window out again. MinimalisticWhileNotDynamic does so
			// only if a snapshot overlay is already present; otherwise it builds a
			// RootPaneSnapshot and adds a one-shot ComponentResizeListener that removes the
			// overlays on the next resize. Any other mode does nothing here.
			if (resizeMode == CezanneConfig.ResizeMode.AlwaysDynamic) {
				refresh = true;
			} else if (resizeMode == CezanneConfig.ResizeMode.MinimalisticWhileNotDynamic) {
				JRootPane rootPane = CezanneJavaUtil.getRootPane(window);
				if (rootPane != null) {
					if (RootPaneSnapshot.isOverlayPresent(rootPane)) {
						logger.debug(this, STRINGS[0]);
						refresh = true;
					} else {
						new RootPaneSnapshot(rootPane);
						window.addComponentListener(new ComponentResizeListener(this));
						logger.debug(this, STRINGS[1]);
					}
				}
			}
			if (refresh) {
				// The native frame is refreshed only when the subclass reports it is needed,
				// before the invalidate, validate and repaint pass.
				if (needsFrameRefresh(window)) {
					refreshNonClientFrame(window);
				}
				window.invalidate();
				window.validate();
				window.repaint();
			}
		}
	}

	protected void scheduleStyleRefresh(long hWnd) {
		runSafely(new StyleRefreshTask(this, hWnd));
	}

	protected void updateWindowStyle(long hWnd) {
		WindowData windowData = findWindowData(hWnd);
        if (windowData == null)
            return;
        long oldStyle = getGwlStyle(hWnd);
        // The new style is derived from the live GWL style, not the one stored at attach time. The
        // frame extension and the Cezanne UI style are then brought in line before the window is
        // refreshed.
        int newStyle = computeWindowStyle(windowData, (int) oldStyle);
        setGwlStyle(hWnd, newStyle);
        applyFrameExtension(windowData);
        CezanneUI ui = CezanneUtil.getCezanneUI(CezanneJavaUtil.getRootPane(windowData.getWindow()));
        if (ui != null) {
        	ui.updateStyle();
        }
        refreshWindow(windowData.getWindow());
	}

	protected void setWindowActive(long hWnd, boolean active) {
		WindowData windowData = findWindowData(hWnd);
        if (windowData == null)
            return;
		CezanneRootPaneUI ui = (CezanneRootPaneUI) CezanneUtil.getCezanneUI(CezanneJavaUtil.getRootPane(windowData.getWindow()));
        // Windows without a Cezanne UI on their root pane are ignored; the stamp is keyed by the
        // native handle.
        if (ui == null)
            return;
		ui.updateStamp(hWnd, active);
	}

	protected synchronized WindowData findWindowData(long handle) {
		return windowDataMap.get(handle);
	}

	protected synchronized void registerWindowData(WindowData windowData) {
		windowDataMap.put(windowData.getHandle(), windowData);
	}

	/**
	 * Looks a window up by scanning all entries and comparing the windows by identity; the cost
	 * grows with the number of registered windows.
	 */
	protected synchronized WindowData findWindowDataByWindow(Window window) {
		for (Iterator<Map.Entry<Long, WindowData>> iterator = windowDataMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Long, WindowData> entry = iterator.next();
			if (entry.getValue().getWindow() == window)
				return entry.getValue();
		}
		return null;
	}

	protected synchronized WindowData unregisterWindowData(WindowData windowData) {
		// Removes by identity of the WindowData, not by handle, so a stale entry never removes a
		// newer one that was registered under the same handle.
		for (Iterator<Map.Entry<Long, WindowData>> iterator = windowDataMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Long, WindowData> entry = iterator.next();
			if (entry.getValue() == windowData)
				return windowDataMap.remove(entry.getKey());
		}
		return null;
	}

    protected void logError(Throwable e) {
        logger.warn(this, STRINGS[7], e);
    }

	public void attachWindow(Window window) {
        try {
            logger.info(this, STRINGS[18] + window);
            if (window == null)
                return;
            long handle = getWindowHandle(window);
            // -1 means the subclass could not obtain a native handle, and such windows stay
            // unmanaged.
            if (handle == -1) {
                logger.info(this, STRINGS[15] + window);
                return;
            }
            // Holding windowLock makes lookup, registration and native setup atomic with respect
            // to detachWindow and applyWindowState.
            synchronized (windowLock) {
                int style = getGwlStyle(handle);
                WindowData windowData = findWindowData(handle);
                if (windowData != null) {
                    logger.info(this, STRINGS[19] + window);
                    // Re-attaching a window whose detach is still queued cancels that detach,
                    // because applyWindowState checks this flag before restoring anything.
                    if (windowData.isPendingDetach()) {
                        logger.info(this, STRINGS[16] + windowData);
                        windowData.setPendingDetach(false);
                    }
                    updateNativeWindowColor(window);
                    return;
                }
                // The style read before any change is kept in WindowData so that applyWindowState
                // can restore it. An invalid handle or style makes the constructor throw, and the
                // catch below logs it.
                windowData = new WindowData(handle, window, style, shouldExtendFrame(window));
                registerWindowData(windowData);
                logger.info(this, STRINGS[17] + windowData);
                startNativeManagement(handle);
                // Native colour slot 0 takes the window background, and slots 1 and 2 take the
                // caption background and foreground from the root pane context. That context is
                // null when the root pane has no Cezanne UI.
                setNativeWindowColor(handle, 0, window.getBackground());
                CezanneContext<?> context = windowData.getRootPaneContext();
                setNativeWindowColor(handle, 1, CezannePropertiesRootPane.CAPTION_BACKGROUND.getColor(context));
                setNativeWindowColor(handle, 2, CezannePropertiesRootPane.CAPTION_FOREGROUND.getColor(context));
                int newStyle = computeWindowStyle(windowData, style);
                boolean maximized = false;
                setGwlStyle(handle, newStyle);
                applyFrameExtension(windowData);
                if (window instanceof JFrame) {
                    JFrame frame = (JFrame)window;
                    int extendedState = frame.getExtendedState();
                    maximized = (extendedState & Frame.MAXIMIZED_BOTH) != 0;
                }
                // A maximized JFrame gets no simulated resize; every other window gets one after
                // its style has changed.
                if (!maximized) {
                    simulateWindowResize(handle);
                }
            }
            // Listeners are added outside the lock, and only on the path that registered a new
            // entry.
            windowListener.addListeners(window);
        } catch (Throwable e) {
            logError(e);
        }
	}

	public void detachWindow(Window window) {
        try {
            logger.info(this, STRINGS[11] + window);
            if (window == null)
                return;
            WindowData windowData;
			synchronized (windowLock) {
	    		windowData = findWindowDataByWindow(window);
	            if (windowData == null) {
	                logger.info(this, STRINGS[13] + window);
	                return;
	            }
	            logger.info(this, STRINGS[12] + windowData);
				// A window that is no longer displayable has no native peer left to restore, so
				// its entry and listeners are dropped at once.
				if (!window.isDisplayable()) {
					logger.info(this, STRINGS[14] + windowData);
					unregisterWindowData(windowData);
		            windowListener.removeListeners(window);
		            return;
				}
				// Otherwise the detach is only marked here and is completed later on the event
				// thread by applyWindowState, which gives attachWindow a chance to cancel it.
				windowData.setPendingDetach(true);
			}
			scheduleWindowRefresh(windowData);
        } catch (Throwable e) {
            logError(e);
        }
	}

	protected void scheduleWindowRefresh(WindowData windowData) {
		// Uses SwingUtilities.invokeLater rather than runSafely, so this path has no
		// CallbackThread fallback.
		SwingUtilities.invokeLater(new WindowRefreshTask(this, windowData));
	}

	protected void applyWindowState(WindowData windowData) {
        logger.info(this, STRINGS[9] + windowData);
        Window window = windowData.getWindow();
		synchronized (windowLock) {
			// A cleared flag means the window was re-attached after the detach was scheduled, and
			// nothing is restored.
			if (!windowData.isPendingDetach()) {
	            logger.info(this, STRINGS[10] + windowData);
				return;
			}
			long hWnd = windowData.getHandle();
			// Restores the style captured at attach time, taking only the WS_VISIBLE bit from the
			// window's current visibility.
			int style = windowData.getStyle();
			// 0x10000000: WS_VISIBLE
			if (windowData.getWindow() != null && windowData.getWindow().isVisible()) {
				style |= WS_VISIBLE;
			} else {
				style &= ~WS_VISIBLE;
			}
			// The original style is written back before native management stops, then a resize is
			// simulated, and the entry is removed last.
			setGwlStyle(hWnd, style);
			stopNativeManagement(hWnd);
			simulateWindowResize(hWnd);
			unregisterWindowData(windowData);
		}
		windowListener.removeListeners(window);
	}

	protected boolean updateWindowFrame(Window window) {
		WindowData windowData = findWindowDataByWindow(window);
		// Returns false for windows that are not registered.
		return windowData != null ? applyFrameExtension(windowData) : false;
	}

	protected boolean applyFrameExtension(WindowData windowData) {
		boolean extended = false;
		// Extension is considered only while DWM composition is active. An explicit override then
		// decides; otherwise shouldExtendFrame decides per window, but only when the Java version
		// compares at or above compareVersion(1, 6, 0, null, 30).
		if (isCompositionActive()) {
			if (this.extendFrameOverride != null) {
				extended = this.extendFrameOverride.booleanValue();
			} else {
				if (getJavaVersion().compareVersion(1, 6, 0, null, 30) >= 0) {
					Window window = windowData.getWindow();
					if (window != null)
						extended = shouldExtendFrame(window);
				}
			}
		}
		if (extended) {
			// Margins of -1 on every side request the extension, and it counts as applied only
			// when the native call returns 0.
			extended = extendFrameIntoClientArea(windowData.getHandle(), -1, -1, -1, -1) == 0;
			if (logger.isInfoEnabled(this)) {
				logger.info(this, STRINGS[6], windowData.getWindow());
			}
		} else{
			// Margins are reset to 0 only if the frame was extended before, so windows that were
			// never extended cause no native call.
			if (windowData.isExtendedFrame()) {
				extendFrameIntoClientArea(windowData.getHandle(), 0, 0, 0, 0);
				if (logger.isInfoEnabled(this)) {
					logger.info(this, STRINGS[5], windowData.getWindow());
				}
			}
		}
		// The stored flag always records the outcome, so a failed native call marks the frame as
		// not extended.
		windowData.setExtendedFrame(extended);
		return windowData.isExtendedFrame();
	}

	protected int computeWindowStyle(WindowData windowData, int current) {
        int style;
        StyleFlags appliedFlags = null;
		// A configured flag set is chosen by theme, tested in this order: high contrast, DWM
		// composition, classic theme, then Windows XP or 2000. The first matching theme's set is
		// taken even when it is null, and null falls through to the computed style below.
		if (isHighContrast()) {
			appliedFlags = windowStyleFlags;
		} else if (isCompositionActive()) {
			appliedFlags = dwmStyleFlags;
		} else if (isClassicThemeActive()) {
			appliedFlags = basicStyleFlags;
		} else if (isWindowsXP() || isWindows2000()) {
        	appliedFlags = fallbackStyleFlags;
		}
		if (appliedFlags == null) {
            Window window = windowData == null ? null : windowData.getWindow();
            // With no window the style is computed as if the window were decorated.
            boolean decorated = window == null ? true : isDecorated(window);
            // 0xc00000: WS_CAPTION, 0x80000000: WS_POPUP
            if (isCustomNonClientArea()) {
	            // & binds tighter than |, so this clears the caption bits and then sets WS_POPUP;
	            // for example 0x16CF0000 becomes 0x960F0000.
	            style = current & ~0xc00000 | WS_POPUP;
            } else if (isDecorationDefault()) {
				if (isCompositionActive() && decorated) {
	            	// Under composition a decorated Dialog gets WS_POPUP added, while other
	            	// windows have the top bit cleared; both then get the caption bits.
	            	if (window instanceof Dialog) {
						style = current | WS_POPUP;
	            	} else {
						style = current & 0x7fffffff;
	            	}
	                style |= 0xc00000;
				} else {
					style = current & ~0xc00000 | WS_POPUP;
				}
            } else {
            	style = current;
    		}
            // Only Frames and Dialogs report whether they are resizable, and only a Frame that is
            // maximized and not iconified adds WS_MAXIMIZE. A custom non-client area always gets
            // the thick frame.
            if (window != null) {
                boolean resizable = false;
                boolean maximized = false;
                if (window instanceof Frame) {
                	Frame frame = (Frame) window;
                    resizable = frame.isResizable();
                    maximized = (frame.getExtendedState() & Frame.ICONIFIED) == 0 && (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
                } else if (window instanceof Dialog) {
                	Dialog dialog = (Dialog) window;
                    resizable = dialog.isResizable();
                }
                // 0x40000: WS_THICKFRAME, 0x1000000: WS_MAXIMIZE
                if (isCustomNonClientArea() || resizable && decorated) {
                	style |= WS_THICKFRAME;
                	if (maximized) {
                		style |= WS_MAXIMIZE;
                	}
                } else {
                	style &= ~WS_THICKFRAME;
                }
            }
			if (isSystemMenuHidden()) {
				// 0x80000: WS_SYSMENU
				style &= ~WS_SYSMENU;
			}
		} else {
        	// A configured set replaces the whole computation above, including the resize and
        	// system menu handling.
        	style = appliedFlags.apply(current);
		}
		if (globalStyleFlags != null) {
			style = globalStyleFlags.apply(style);
		}
        return style;
	}

	@Override
	public boolean isCompositionActive() {
		// Composition counts as active only on systems that support it. isClassicThemeActive is
		// its complement on those systems, and both are false everywhere else.
		return isCompositionSupported() && isDwmCompositionEnabled();
	}

	@Override
	public boolean isClassicThemeActive() {
		return isCompositionSupported() && !isDwmCompositionEnabled();
	}

	@Override
	public <T extends JComponent> void installComponentUI(JComponent comp, ComponentUI ui) {
		super.installComponentUI(comp, ui);
        if (ui instanceof CezanneRootPaneUI) {
            rootPaneRegistry.attach((CezanneRootPaneUI) ui);
            // The window listener is installed only while native management is enabled, yet
            // uninstallComponentUI removes it in every case.
            if (nativeManagementEnabled) {
            	windowListener.install((CezanneRootPaneUI) ui);
            }
        } else if (ui instanceof CezannePopupMenuUI || ui instanceof CezanneToolTipUI) {
            // Popup menu and tooltip UIs go to the opacity handler instead.
            popupUiRegistry.attach((CezanneUI) ui);
        }
    }

	@Override
	public <T extends JComponent> void uninstallComponentUI(JComponent comp, ComponentUI ui) {
        super.uninstallComponentUI(comp, ui);
        if (ui instanceof CezanneRootPaneUI) {
            rootPaneRegistry.detach((CezanneRootPaneUI) ui);
            windowListener.uninstall((CezanneRootPaneUI) ui);
        } else if (ui instanceof CezannePopupMenuUI || ui instanceof CezanneToolTipUI) {
            popupUiRegistry.detach((CezanneUI) ui);
        }
    }

	@Override
	public MouseInputListener createRootPaneListener(JRootPane rootPane) {
		// With the custom frame, the root pane gets no mouse listener and title panes get
		// emptyMouseListener, leaving moves and resizes to the native hit-test callbacks.
		// Otherwise the superclass root pane listener is used and title panes get null.
		return customFrameEnabled ? null : super.createRootPaneListener(rootPane);
	}

	@Override
	public MouseInputListener createTitlePaneListener(JComponent c) {
		return customFrameEnabled ? emptyMouseListener : null;
	}

	@Override
	public void updateRootPane(JRootPane c, boolean addGlassPane) {
		super.updateRootPane(c, addGlassPane);
		CezanneRootPaneUI rootPaneUI = getRootPaneUI(c);
		if (rootPaneUI != null) {
            Window window = rootPaneUI.getWindow();
            if (window != null) {
				// On Java versions before 1.8 the window is also passed to WindowAdjuster.
				if (getJavaVersion().compareMajorMinor(1, 8) < 0) {
					windowAdjuster.adjust(window);
				}
	            WindowData windowData = findWindowDataByWindow(window);
	            if (windowData != null) {
	            	boolean dwmFlag = shouldExtendFrame(window);
	                // Frame extension is reapplied only when the per-window decision differs from
	                // the one last recorded.
	                if (dwmFlag != windowData.isDwmFlagged()) {
	                    windowData.setDwmFlagged(dwmFlag);
	                    applyFrameExtension(windowData);
	                }
	            }
            }
        }
	}

	@Override
	public void refreshWindowStyle(Window window) {
		// Unlike updateWindowStyle, this rewrites only the GWL style; frame extension and UI style
		// stay as they are.
		WindowData windowData = findWindowDataByWindow(window);
		if (windowData != null) {
			int current = getGwlStyle(windowData.getHandle());
			int style = computeWindowStyle(windowData, current);
			setGwlStyle(windowData.getHandle(), style);
		}
	}

	@Override
	public Icon getFileIcon(File file, Object fileView, int width, int height, boolean is16Pixels) {
		if (null == file)
			return null;
		Dimension size = new Dimension(width, height);
		long handle = 0;
		String filePath = null;
		// A file of the native type supplies its own icon handle. A handle of 0 falls back to the
		// canonical path, and a path that cannot be resolved leaves both unset, so the superclass
		// provides the icon.
		if (nativeWindowType.isInstance(file)) {
			handle = fileIconHandleMethod.invoke(file).longValue();
		}
		if (handle == 0) {
			try {
				filePath = file.getCanonicalPath();
			} catch (IOException ignored) {
			}
		}
		if (handle != 0 || filePath != null) {
            // The pixels are read as ARGB rows of size.width each, so the array has to hold width
            // * height entries; null falls back to the superclass.
            int[] pixel = getFileIconPixels(handle, filePath, size, is16Pixels);
            if (pixel != null) {
		        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
                image.setRGB(0, 0, size.width, size.height, pixel, 0, size.width);
                return new ImageIcon(image);
            }
		}
		return super.getFileIcon(file, fileView, width, height, is16Pixels);
	}

	protected abstract int[] getFileIconPixels(long handle, String path, Dimension size, boolean is16Pixels);

	protected void updateNativeWindowColor(Window window) {
		long hWnd = getWindowHandle(window);
		if (hWnd == -1)
			return;
		// Only background slot 0 is refreshed here; the caption colours set at attach time are not
		// touched.
		setNativeWindowColor(hWnd, 0, window.getBackground());
	}

    /**
     * Run the Runnable on the Event Dispatch Thread by posting an invocation event
     * to the system event queue.
     *
     * @param runnable the Runnable to run
     */
    protected static void runOnEventQueue(Runnable runnable) {
    	Toolkit toolkit = Toolkit.getDefaultToolkit();
    	// The invocation event comes from CezanneJVMInternals and is posted straight to the system
    	// event queue. Any exception reaches the caller, and runSafely relies on that to choose
    	// its fallback.
    	InvocationEvent event = CezanneJVMInternals.get().createInvocationEvent(toolkit, runnable);
        toolkit.getSystemEventQueue().postEvent(event);
    }

	@Override
	public void setAllowWindowResizeDuringMove(boolean use) {
		setNativeAllowWindowResizeDuringNativeMove(use);
	}

	@Override
	public int getScreenDpiX() {
		// Both axes report the same system value, -1 when it cannot be read.
		return getSystemDpi();
	}

	@Override
	public int getScreenDpiY() {
		return getSystemDpi();
	}

	protected int getSystemDpi() {
		// Reads the value named by STRINGS[2] under the HKEY_CURRENT_USER path in STRINGS[3] and
		// parses it as an integer. A missing value, a read or parse failure, or exactly 400 all
		// yield -1.
		int result = -1;
		try {
			String key = STRINGS[2];
			String keyPath = STRINGS[3];
			String dpi = registryReader.readString(RegistryReader.HKEY_CURRENT_USER, keyPath, key);
			if (null != dpi) {
				int temp = Integer.parseInt(dpi);
				if (temp != 400) {
					result = temp;
				}
			}
		} catch (Throwable e) {
			/* ignore */
		}
		return result;
	}

	@Override
	public float getScale(Window window) {
		// Returns 1 for a null window or one without a native handle; otherwise returns the native
		// per-window scale.
		if (null == window)
			return 1;
		long handle = getWindowHandle(window);
		if (handle == -1) {
			return 1;
		} else {
			return getDeviceScale(handle);
		}
	}

	public boolean isCompositionSupported() {
		if (this.compositionCache == null) {
			// Computed once, on first use, as Vista or Windows 7 and later.
			this.compositionCache = Boolean.valueOf(isWindowsVista() || isWindows7OrLater());
		}
		return this.compositionCache;
	}

	@Override
	public boolean isCustomNonClientArea() {
		if (this.nonClientCache == null) {
			// The superclass answer is cached on the first call, so later changes to its inputs
			// are not seen.
			this.nonClientCache = Boolean.valueOf(super.isCustomNonClientArea());
		}
		return this.nonClientCache;
	}

	/**
	 * Per-window state keyed by native handle: the style captured at attach time, plus flags
	 * written by HitTestTask, by the frame extension logic and by the detach handshake. Most
	 * accessors synchronize on the instance, but the nonClientCaptured pair does not.
	 */
	protected static class WindowData {
		/**
		 * Validation messages and toString labels, decoded with their own key.
		 */
		private static final String[] DATA_STRINGS = unmask(new int[] { 60, 26, 34, 80, 79 },
				"", "", "", "", "");
		protected long handle;
		protected Window window;
		protected int style;
		/**
		 * True when the last HitTestTask found the pointer over a CezanneWindowTitlePane; it
		 * enables the caption hit-test code and click handling.
		 */
		protected boolean shown;
		/**
		 * True when the pointer was last over some other child, which suppresses resize borders.
		 */
		protected boolean nonClientCaptured;
		protected boolean extendedFrame;
		/**
		 * Set by detachWindow, cleared by a re-attach and checked by applyWindowState.
		 */
		protected boolean pendingDetach;
		protected boolean dwmFlagged;
		protected Insets clientInsets;

		public WindowData(long handle, Window window, int style, boolean dwmFlagged) {
			super();
			// Rejects handles of 0 or -1, a null window, and a style of 0 or -1, so a registered
			// entry always holds a handle and style it can restore.
			if (handle == 0 || handle == -1)
				throw new IllegalArgumentException(DATA_STRINGS[2] + handle);
			if (window == null)
				throw new IllegalArgumentException(DATA_STRINGS[4]);
			if (style == 0 || style == -1)
				throw new IllegalArgumentException(DATA_STRINGS[3] + style);
			this.handle = handle;
			this.window = window;
			this.style = style;
			this.dwmFlagged = dwmFlagged;
		}

		public synchronized long getHandle() {
			return handle;
		}

		public synchronized Window getWindow() {
			return window;
		}

		public synchronized CezanneContext<?> getRootPaneContext() {
			if (window instanceof RootPaneContainer) {
				JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
				if (rootPane != null) {
					RootPaneUI rootPaneUI = rootPane.getUI();
					if (rootPaneUI instanceof CezanneUI) {
						return ((CezanneUI<?>)rootPaneUI).getContext();
					}
				}
			}
			return null;
		}

		public synchronized int getStyle() {
			return style;
		}

		public synchronized boolean isShown() {
			return shown;
		}

		public synchronized void setShown(boolean shown) {
			this.shown = shown;
		}

		public boolean isNonClientCaptured() {
			return nonClientCaptured;
		}

		public void setNonClientCaptured(boolean nonClientCaptured) {
			this.nonClientCaptured = nonClientCaptured;
		}

		public synchronized boolean isExtendedFrame() {
			return extendedFrame;
		}

		public synchronized void setExtendedFrame(boolean extendedFrame) {
			this.extendedFrame = extendedFrame;
		}

		public synchronized boolean isPendingDetach() {
			return pendingDetach;
		}

		public synchronized void setPendingDetach(boolean pendingDetach) {
			this.pendingDetach = pendingDetach;
		}

		public synchronized boolean isDwmFlagged() {
			return dwmFlagged;
		}

		public synchronized void setDwmFlagged(boolean dwmFlagged) {
			this.dwmFlagged = dwmFlagged;
		}

		public synchronized Insets getClientInsets() {
			return clientInsets;
		}

		public synchronized void setClientInsets(Insets clientInsets) {
			this.clientInsets = clientInsets;
		}

	    @Override
	    public String toString() {
	        return buildDescription().toString();
	    }

	    protected ToStringHelper buildDescription() {
	    	ToStringHelper helper = new ToStringHelper(this);
	        // The description shows the handle in hex, followed by the window.
	        helper.addStringField(DATA_STRINGS[1], Long.toHexString(handle));
	        helper.addField(DATA_STRINGS[0], window);
	        return helper;
	    }
	}

	/**
	 * Add and remove masks parsed from a config string of operator and name token pairs. Each name
	 * is a field of WindowStyleConstants, read reflectively as a static long.
	 */
	protected static class StyleFlags {
		private static final String[] FLAG_STRINGS = unmask(new int[] { 83, 26, 104, 31, 120 },
				"", "", "", "", "");
		protected int addFlags;
		protected int removeFlags;

		@CezanneReferenceInfo(target = CezanneReferenceTarget.CEZANNE, id = 12, reflective = true)
		public StyleFlags(String def) {
			super();
			if (def != null) {
				try {
					// Delimiters come back as tokens, so tokens alternate between operator and
					// name. A trailing operator with no name makes nextToken throw, and that, like
					// any other exception while parsing, resets both masks to 0 and logs a
					// warning.
					StringTokenizer st = new StringTokenizer(def, FLAG_STRINGS[4], true);
					while (st.hasMoreTokens()) {
						String operator = st.nextToken();
						String name = st.nextToken();
						Field field = CezanneReflection.getField2(WindowStyleConstants.class, name);
						long value = CezanneReflection.getLong2(field, null);
						if ("".equals(operator)) {
							addFlags |= value;
						} else if ("".equals(operator)) {
							removeFlags |= value;
						} else {
							throw new IllegalArgumentException(FLAG_STRINGS[3] + operator + FLAG_STRINGS[0]);
						}
					}
				} catch (Exception e) {
					addFlags = 0;
					removeFlags = 0;
					PlatformUtil.logger.warn(this, FLAG_STRINGS[2] + def + FLAG_STRINGS[1], e);
				}
			}
		}

		public int apply(int style) {
			// Removal happens before addition, so a bit in both masks ends up set. For example,
			// style 0x40000 with remove 0x40000 and add 0x80000 gives 0x80000.
			return style & ~removeFlags | addFlags;
		}
	}

	/**
	 * Runs on the event thread to find the component under the pointer. It stores the result and
	 * the resize insets in WindowData for the next native hit test.
	 */
	protected static class HitTestTask implements Runnable {
		private static final String METHOD_NAME = unmask(new int[] { 52, 48, 49, 7, 22 }, "")[0];
		/**
		 * Reflective three-argument lookup on Container, called with the point and true; its
		 * fallback result is null, which counts as no component.
		 */
		@CezanneReferenceInfo(target = CezanneReferenceTarget.JVM, id = 11)
		protected static final SafeMethod.ThreeArgMethod<Container, Component, Integer, Integer, Boolean> childAtPoint = new SafeMethod.ThreeArgMethod<Container, Component, Integer, Integer, Boolean>(
				Container.class, METHOD_NAME, int.class, int.class, boolean.class, null);

		protected WindowData windowData;
		protected int mouseX;
		protected int mouseY;

		public HitTestTask(WindowData windowData, int mouseX, int mouseY) {
			super();
			this.windowData = windowData;
			this.mouseX = mouseX;
			this.mouseY = mouseY;
		}

		@Override
		public void run() {
			Container container = windowData.getWindow();
			Insets padding = null;
			CezanneContext<?> context = windowData.getRootPaneContext();
			if (context != null) {
				container = context.getComponent();
				padding = CezannePropertiesRootPane.RESIZE_INSETS.get(context);
			}
			// Without a context-specific value, the default resize insets are scaled for the
			// container's scaling.
			if (padding == null) {
				padding = CezanneScaling.getContextScaling(container).scaleInsets(CezannePropertiesRootPane.RESIZE_INSETS.get(null), 0, true);
			}
			Component comp = childAtPoint.invoke(container, mouseX, mouseY, true);
			// A title pane under the pointer enables dragging, any other component captures the
			// pointer, and no component clears both flags.
			boolean windowDrag = comp instanceof CezanneWindowTitlePane;
			boolean nonDrag = comp != null && !windowDrag;
			windowData.setShown(windowDrag);
			windowData.setNonClientCaptured(nonDrag);
			windowData.setClientInsets(padding);
		}
	}

	protected static class NonClientClickTask implements Runnable {
		protected WindowData windowData;
		protected int screenX;
		protected int screenY;
		protected int messageKind;
		protected int messageCode;

		public NonClientClickTask(WindowData windowData, int screenX, int screenY, int messageKind, int messageCode) {
			super();
			this.windowData = windowData;
			this.screenX = screenX;
			this.screenY = screenY;
			this.messageKind = messageKind;
			this.messageCode = messageCode;
		}

		@Override
		public void run() {
	        // Clicks are acted on only while the pointer was last over the title pane.
	        if (!windowData.isShown())
	            return;
            // Only kind 2 with code 502 is handled, as a left double click; every other message is
            // ignored.
            boolean leftDoubleClick = messageKind == 2 && messageCode == 502;
	        if (leftDoubleClick) {
	            Window w = windowData.getWindow();
	            if (w instanceof RootPaneContainer) {
	            	JRootPane rootPane = ((RootPaneContainer) w).getRootPane();
		            if (rootPane != null) {
		            	RootPaneUI rootPaneUI = rootPane.getUI();
		            	if (rootPaneUI instanceof CezanneRootPaneUI) {
		            		// The point is moved into the title pane's coordinates by subtracting
		            		// its position, then handed to the pane UI as a release.
		            		JComponent titlePane = ((CezanneRootPaneUI) rootPaneUI).getTitlePane();
		    	            if (titlePane instanceof CezanneWindowTitlePane) {
		    	                ((CezanneWindowTitlePane) titlePane).getPaneUI().handleRelease(screenX - titlePane.getX(), screenY - titlePane.getY());
		    	            }
		            	}
		            }
	            }
            }
		}
	}

	/**
	 * Daemon fallback for tasks that could not be posted to the event queue. Tasks wait in a FIFO
	 * list guarded by the shared static lock and are retried one at a time.
	 */
	protected static class CallbackThread extends Thread {
		private static final String THREAD_NAME = unmask(new int[] { 60, 10, 43, 22, 108 }, "")[0];
		protected static final Object lock = new Object();
		protected List<Runnable> pendingTasks;

		public CallbackThread() {
			super(THREAD_NAME);
			setDaemon(true);
			pendingTasks = new LinkedList<Runnable>();
		}

		public void enqueue(Runnable runnable) {
			synchronized (lock) {
				pendingTasks.add(runnable);
				lock.notifyAll();
			}
		}

		@Override
		public void run() {
			while (true) {
				Runnable runnable = null;
				synchronized (lock) {
					// Interrupts are ignored, so the thread wakes only for new tasks and never
					// exits.
					while (pendingTasks.isEmpty()) {
						try {
							lock.wait();
						} catch (InterruptedException ie) {
						}
					}
					runnable = pendingTasks.remove(0);
				}
				// A task that fails to post again is dropped, not requeued.
				try {
					runOnEventQueue(runnable);
				} catch (Exception e) {
					/* ignore */
				}
			}
		}
	}

	/**
	 * Turns UI and window events into attach and detach calls. Decoration style changes on the
	 * root pane and decorator installs attach or detach the owning window, closing a window
	 * detaches it, and a window property change refreshes the native background colour.
	 */
	protected static class RootPaneWindowListener extends WindowAdapter implements WindowDecorationInstaller, PropertyChangeListener {
		/**
		 * Two property names: index 1 is checked on root panes and index 0 on windows.
		 */
		private static final String[] PROPERTY_NAMES = unmask(new int[] { 41, 70, 61, 10, 116 }, "", "");
		protected AbstractWin32Platform owner;

		public RootPaneWindowListener(AbstractWin32Platform owner) {
			super();
			this.owner = owner;
		}

		public void install(CezanneRootPaneUI ui) {
			// Registers on the root pane for property changes and with the UI for decorator
			// notifications; window-level listeners are added separately by addListeners after an
			// attach.
			ui.getJComponent().addPropertyChangeListener(this);
			ui.addDecorationListener(this);
		}

		public void uninstall(CezanneRootPaneUI ui) {
			ui.getJComponent().removePropertyChangeListener(this);
			ui.removeDecorationListener(this);
		}

		@Override
		public void install(CezanneRootPaneUI ui, Window decorator) {
			handleWindowState(decorator);
		}

		@Override
		public void uninstall(CezanneRootPaneUI ui, Window decorator) {
			detachPaneWindow(decorator);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			String propertyName = evt.getPropertyName();
			if (source instanceof JRootPane) {
				if (CezanneStrings.equals(PROPERTY_NAMES[1], propertyName)) {
					handleWindowState(getPaneWindow((JRootPane) evt.getSource()));
				}
			} else if (source instanceof Window) {
				if (CezanneStrings.equals(PROPERTY_NAMES[0], propertyName)) {
					owner.updateNativeWindowColor((Window)source);
				}
			}
		}

		@Override
		public void windowClosed(WindowEvent e) {
			detachPaneWindow(e.getWindow());
		}

		protected Window getPaneWindow(JRootPane paneRoot) {
			// Only a root pane whose direct parent is a Window maps to a window; otherwise the
			// result is null, which handleWindowState ignores.
			Container cn = paneRoot.getParent();
			return cn instanceof Window ? (Window) cn : null;
		}

		protected void handleWindowState(Window window) {
			if (window == null)
				return;
			// A window is attached only while it is displayable and its root pane has a decoration
			// style other than NONE. Every other case detaches it, and detachWindow just logs and
			// returns for windows it never registered.
			boolean hasDecoration = false;
			if (window.isDisplayable()) {
				if (window instanceof RootPaneContainer) {
					JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
					hasDecoration = rootPane != null && rootPane.getWindowDecorationStyle() != JRootPane.NONE;
				}
			}
			if (hasDecoration) {
				attachPaneWindow(window);
			} else {
				detachPaneWindow(window);
			}
		}

		protected void attachPaneWindow(Window window) {
			if (window == null)
				return;
			owner.attachWindow(window);
		}

		protected void detachPaneWindow(Window window) {
			if (window == null)
				return;
			owner.detachWindow(window);
		}

		public void addListeners(Window window) {
			window.addWindowListener(this);
			window.addPropertyChangeListener(this);
		}

		public void removeListeners(Window window) {
			window.removeWindowListener(this);
			window.removePropertyChangeListener(this);
		}
	}

}
