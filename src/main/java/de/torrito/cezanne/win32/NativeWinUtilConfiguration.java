package de.torrito.cezanne.win32;

import de.torrito.cezanne.util.ProductVersion;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * This class is created with the data required by the native part and passed down to the jni methods
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-win32")
public class NativeWinUtilConfiguration {
    /** debug bitmask */
    protected long debugFlags;

    /** feature bitmask */
    protected long featureEnablementFlags;

    /** windows version reported by the native part */
    protected ProductVersion nativeWindowsVersion;

    /**
     * Creates a new object
     *
     * @param debugFlags Debug bitmask
     * @param featureEnablementFlags feature flags
     */
    public NativeWinUtilConfiguration(final long debugFlags, final long featureEnablementFlags) {
        this.debugFlags = debugFlags;
        this.featureEnablementFlags = featureEnablementFlags;
    }

    @ReflectionTarget
    public long getDebugFlags() {
        return this.debugFlags;
    }

    @ReflectionTarget
    public long getFeatureEnablementFlags() {
        return this.featureEnablementFlags;
    }

    @ReflectionTarget
    public void setNativeWindowsVersion(final int major, final int minor, final int build) {
        this.nativeWindowsVersion = new ProductVersion(major, minor, build, ProductVersion.ReleaseType.FINAL, 0);
    }

    public ProductVersion getNativeWindowsVersion() {
        return this.nativeWindowsVersion;
    }
}
