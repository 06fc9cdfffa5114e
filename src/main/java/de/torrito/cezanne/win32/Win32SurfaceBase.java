package de.torrito.cezanne.win32;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.platform.ScaleTransform;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.SafeType;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Window;
import java.util.function.Function;

import sun.awt.windows.WComponentPeer;
import sun.java2d.SurfaceData;

/**
 * Base class accessing the windows peers and their surface data.
 *
 */
@CodeGroup("cezanne-win32")
public abstract class Win32SurfaceBase extends AbstractWin32Platform {

    private static final String[] NAMES = { unscramble(""), unscramble(""), unscramble(""), unscramble("") };

    @CezanneReferenceInfo(id = 16, target = CezanneReferenceTarget.JVM)
    protected static final SafeType surfaceDataType = new SafeType(NAMES[0], true);

    @CezanneReferenceInfo(id = 17, target = CezanneReferenceTarget.JVM)
    protected static final SafeMethod.NoArgMethod<SurfaceData, Integer> integerScaleMethod = new SafeMethod.NoArgMethod<>(SurfaceData.class, NAMES[2], 1);

    @CezanneReferenceInfo(id = 18, target = CezanneReferenceTarget.JVM)
    protected static final SafeMethod.NoArgMethod<SurfaceData, Double> scaleXMethod = new SafeMethod.NoArgMethod<>(SurfaceData.class, NAMES[3], 1d);

    @CezanneReferenceInfo(id = 19, target = CezanneReferenceTarget.JVM)
    protected static final SafeMethod.NoArgMethod<SurfaceData, Double> scaleYMethod = new SafeMethod.NoArgMethod<>(SurfaceData.class, NAMES[1], 1d);

    protected Function<SurfaceData, ScaleTransform> scaleConverter; // initialized by first call to getScaleFactor()

    /**
     * Restores a string that is stored in scrambled form.
     */
    private static String unscramble(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Triggers a java.desktop / sun internal code refresh to get the peer's replaceSurfaceData() method called.
     *
     * @param window the window to refresh
     * @return true if the window was suitable
     */
    @Override
    @CezanneReferenceInfo(id = 21, target = CezanneReferenceTarget.JVM_WINDOWS)
    public boolean refreshNonClientFrame(final Window window) {
        final WComponentPeer peer = this.getPeer(window);
        if (peer == null) {
            return false;
        }
        peer.replaceSurfaceData();
        return true;
    }

    /**
     * Retrieve the given's window's window handle, if possible.
     *
     * @param window the window
     * @return -1 if not evaluable
     */
    @Override
    @CezanneReferenceInfo(id = 22, target = CezanneReferenceTarget.JVM_WINDOWS)
    protected long getWindowHandle(final Window window) {
        final WComponentPeer componentPeer = this.getPeer(window);
        if (componentPeer == null) {
            return -1L;
        }
        return componentPeer.getHWnd();
    }

    /**
     * Retrieves the peer off a component
     *
     * @param component the component
     * @return null if not resolvable
     */
    @CezanneReferenceInfo(id = 23, target = CezanneReferenceTarget.JVM_WINDOWS)
    protected WComponentPeer getPeer(final Component component) {
        return (WComponentPeer) CezanneJVMInternals.get().getComponentPeer(component);
    }

    @Override
    @CezanneReferenceInfo(id = 24, target = CezanneReferenceTarget.JVM)
    protected boolean needsFrameRefresh(final Window window) {
        final WComponentPeer peer = this.getPeer(window);
        if (peer == null) {
            return false;
        }
        final SurfaceData surfaceData = peer.getSurfaceData(); // result may be null
        return Win32SurfaceBase.surfaceDataType.isInstance(surfaceData);
    }

    /**
     * Reads the scale factor from the window's surface data; falls back to the
     * inherited result if there is no peer or no surface data yet.
     *
     * @param window the window
     * @return the scale factor
     */
    @Override
    @CezanneReferenceInfo(id = 25, target = CezanneReferenceTarget.JVM_WINDOWS)
    public ScaleTransform getScaleTransform(final Window window) {
        if (this.scaleConverter == null) {
            final int versionComparison = PlatformUtil.getInstance().getPlatformVersion().compareTo(9);
            if (versionComparison >= 0) { // separate x and y scale
                this.scaleConverter = surfaceData -> {
                    final double scaleX = Win32SurfaceBase.scaleXMethod.invoke(surfaceData);
                    final double scaleY = Win32SurfaceBase.scaleYMethod.invoke(surfaceData);
                    return new ScaleTransform(scaleX, scaleY);
                };
            }
            else { // single integer scale
                this.scaleConverter = surfaceData -> {
                    final int scale = Win32SurfaceBase.integerScaleMethod.invoke(surfaceData);
                    return new ScaleTransform(scale, scale);
                };
            }
        }
        final WComponentPeer peer = this.getPeer(window);
        if (peer != null) {
            final SurfaceData surfaceData = peer.getSurfaceData();
            if (surfaceData != null) {
                return this.scaleConverter.apply(surfaceData);
            }
        }
        return super.getScaleTransform(window);
    }
}
