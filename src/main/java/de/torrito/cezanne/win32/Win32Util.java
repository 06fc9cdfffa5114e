/*
 * Implements the inherited Windows platform operations as native methods whose bodies come from a
 * JNI library, while peer, window handle and scale lookups are inherited from Win32SurfaceBase.
 * JNI binds each method by this class's fully qualified name and the method name, so renaming the
 * class, moving its package or renaming a method makes calls fail with UnsatisfiedLinkError.
 * Several operations take a raw window handle as a long.
 */
package de.torrito.cezanne.win32;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Native implementation of the windows platform support.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-win32")
public class Win32Util extends Win32SurfaceBase {

    @Override
    protected native long getFeatureEnabledFlags();

    /**
     * The configuration carries the debug and feature bitmasks and a Windows version slot that its
     * setNativeWindowsVersion fills as a FINAL ProductVersion.
     */
    @Override
    protected native boolean initializeNative(final NativeWinUtilConfiguration configuration);

    @Override
    protected native long getDebugFlags();

    @Override
    protected native void setDebugFlags(final long flags);

    @Override
    protected native void setFeatureEnabledFlags(final long flags);

    @Override
    protected native boolean isDwmCompositionEnabled();

    /**
     * Tests if the current jvm process is running in an RDP remote session.
     */
    @Override
    protected native boolean isRemoteSessionRDP();

    @Override
    public native void dumpCreateAndDestroy();

    @Override
    protected native float getDeviceScale(final long hwnd);

    @Override
    protected native int getGwlStyle(final long hwnd);

    @Override
    protected native int setGwlStyle(final long hwnd, final int haystack);

    @Override
    protected native int extendFrameIntoClientArea(final long hwnd, final int left, final int right, final int top, final int bottom);

    @Override
    protected native boolean simulateWindowResize(final long hwnd);

    @Override
    protected native boolean startNativeManagement(final long hwnd);

    @Override
    protected native boolean stopNativeManagement(final long hwnd);

    @Override
    protected native void setNativeWindowColor(final long hwnd, int winCode, final Color color);

    @Override
    protected native void setNativeAllowWindowResizeDuringNativeMove(boolean flag);

    /**
     * Retrieves the pixels of the passed file's icon in native windows code.
     */
    @Override
    protected native int[] getFileIconPixels(final long hwnd, final String fileNamePath, final Dimension dimension, final boolean smallIcon);

}
