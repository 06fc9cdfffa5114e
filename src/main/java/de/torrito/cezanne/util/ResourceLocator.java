package de.torrito.cezanne.util;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.PerformanceTimer;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * a {@link ResourceLocator} knows where a Cezanne resource can be found: at a
 * URL, within a Java class path, or in a chain of other locators.
 */

@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class ResourceLocator {
    protected final static CezanneLogger logger = CezanneLogger.getLogger(ResourceLocator.class);

    /**
     * if set, class path locators cache directory URLs instead of asking the
     * class loader for every single resource
     */

    protected final static AtomicBoolean preferClassLoader = new AtomicBoolean(true);

    protected final static Pattern pattern;

    // decode the pattern string
    static {
        int[] key = {119, 95, 37, 101, 108};
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        }
        pattern = Pattern.compile(new String(chars).intern());
    }

    public static void setPreferClassLoader(boolean b) {
        preferClassLoader.set(b);
    }

    protected float scale;

    protected ResourceLocator(float scale) {
        this.scale = scale;
    }

    /**
     * @return the scale of this resource locator
     */
    public float getScale() {
        return scale;
    }

    /**
     * @return the location of the root of this resource
     */
    public URL getBaseLocation() {
        return getLocation(null, false);
    }

    /**
     * @param subPath a sub path relative to this resource, or null
     * @param onlyIfExisting if set, only accept the sub path if it exists
     * @return the location of a resource that is a subfolder of this one, with no remnants of the difference in representations
     */
    @PrivateAPI
    public abstract URL getLocation(String subPath,
                                    boolean onlyIfExisting);

    /**
     * @param subPath a sub path relative to this resource, or null
     * @param targetScaling a cezanne scaling that is used to calculate the location
     * @param onlyIfExisting if set, only accept the sub path if it exists
     * @return the location of a resource that is a subfolder of this one, with no remnants of the difference in representations
     */
    @PrivateAPI
    public CezanneImageLocation getImageLocation(String subPath,
                                                 CezanneScaling targetScaling,
                                                 boolean onlyIfExisting) {

        URL l = getLocation(subPath, onlyIfExisting);
        if (l == null) {
            return null;

        } else {
            return new CezanneImageLocation(l, scale);
        }
    }

    /**
     * @param subPath a sub path relative to this resource, or null
     * @param onlyIfExisting if set, only accept the sub path if it exists
     * @return the location of a resource that is a subfolder of this one, with no remnants of the difference in representations
     */
    @PrivateAPI
    public Set<CezanneImageLocation> getAllImageLocations(String subPath,
                                                          boolean onlyIfExisting) {

        Set<CezanneImageLocation> result = new HashSet<CezanneImageLocation>();
        CezanneImageLocation singleLocation = getImageLocation(
                subPath, null, onlyIfExisting);
        if (singleLocation != null) {
            result.add(singleLocation);
        }
        return result;
    }

    /**
     * @param relativeSubPath a relative subfolder path in UNIX notation
     * @return a locator for this tree joined with the additional subfolder
     */
    public abstract ResourceLocator resolve(String relativeSubPath);

    /**
     * @param otherTree a locator for a folder of the same type tree
     * @return the path to the other tree relative to this one in UNIX notation
     */
    public abstract String relativePath(ResourceLocator otherTree);

    @PrivateAPI
    public static class ClassLoaderResourceLocator extends ResourceLocator {
        
        /**
         * the root package on the classpath
         */
        protected String path;

        /**
         * the url to the root package folder on the class path
         */
        protected URL baseUrl;

        /**
         * cache of directory URLs, keyed by their directory path on the class path
         */
        protected Map<String, URL> directoryUrls;

        private static final String[] strings;

        // decode the string constants
        static {
            int[] key = {58, 22, 6, 123, 48};
            String[] encoded = {"", "", "", "", "", "", "", ""};
            String[] decoded = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                int i = 0;
                while (i < chars.length) {
                    chars[i] = (char) (chars[i] ^ key[i % 5]);
                    i++;
                }
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }

        @PrivateAPI
        public ClassLoaderResourceLocator(float requiredScale,
                                          String path) {
            super(requiredScale);
            this.path = path;
            this.baseUrl = findUrl(null, true);
        }

        @Override
        public String toString() {
            return describe().toString();
        }

        protected ToStringHelper describe() {
            ToStringHelper result = new ToStringHelper(this);
            result.addField(strings[7], path);
            return result;
        }

        /**
         * a class loader resource locator directly finds the mapping string
         */
        @Override
        public URL getLocation(String subPath,
                               boolean onlyIfExisting) {

            PerformanceTimer t = logger.getPerformanceLog(this, CezanneLogger.Level.DEBUG, strings[0]);
            try {
                if (subPath == null) {
                    return baseUrl;

                } else if (preferClassLoader.get()) {
                    return findFileUrl(subPath, onlyIfExisting);

                } else {
                    return findUrl(subPath, onlyIfExisting);
                }

            } finally {
                t.tick();
            }
        }

        @Override
        public ResourceLocator resolve(String relativeSubPath) {
            return new ClassLoaderResourceLocator(scale,
                    CezanneJavaUtil.joinPath(path, relativeSubPath));
        }

        @Override
        public String relativePath(ResourceLocator otherTree) {
            return CezanneJavaUtil.relativePath(path,
                    ((ClassLoaderResourceLocator) otherTree).path);
        }

        /**
         * @param subPath a sub path relative to this resource, or null
         * @param onlyIfExisting if set, only accept the sub path if it exists
         * @return a resource that points to the <u>files itself</u>
         */
        protected URL findUrl(String subPath,
                              boolean onlyIfExisting) {

            if (onlyIfExisting) {
                return findClassLoaderResource(CezanneJavaUtil.joinPath(path, subPath));
            }
            if (baseUrl == null) {
                return null;
            }
            try {
                return new URL(baseUrl, subPath);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(
                        strings[5]
                                + subPath
                                + strings[6], e);
            }
        }

        /**
         * @param cleanedSubPath a path on the class path
         * @return a URL that points to a class loader resource
         */
        protected URL findClassLoaderResource(String cleanedSubPath) {
            return CezanneClassLoader.getClassLoader().getResource(
                    cleanedSubPath);
        }

        /**
         * @param subPath a sub path relative to this resource, or null
         * @param onlyIfExisting if set, only accept the sub path if it exists
         * @return a URL that speeds up access of the actual URL that the class loader returns
         */
        protected URL findFileUrl(String subPath, boolean onlyIfExisting) {

            try {
                String totalPath = CezanneJavaUtil.joinPath(path, subPath);

                int i = totalPath.lastIndexOf('/');
                if (i == -1) {
                    return findClassLoaderResource(totalPath);
                }

                String dir = totalPath.substring(0, i + 1);
                String itm = totalPath.substring(i + 1);
                if (directoryUrls == null) {
                    directoryUrls = new HashMap<String, URL>();
                    String dirBaseUrl = path;
                    if (dirBaseUrl.endsWith("")) {
                        directoryUrls.put(dirBaseUrl, baseUrl);
                    }
                }

                // add url for dir path of resource
                URL dirUrl = directoryUrls.get(dir);
                if (dirUrl == null) {
                    URL rawURL = findClassLoaderResource(totalPath);
                    if (rawURL == null) {
                        return null; // file not found
                    }

                    String s = rawURL.toExternalForm();
                    i = s.lastIndexOf('/');
                    if (i == -1) {
                        throw new IOException(
                                strings[1]
                                        + s
                                        + strings[2]);
                    }

                    dirUrl = new URL(s.substring(0, i + 1));
                    directoryUrls.put(dir, dirUrl);
                    return rawURL;

                } else {
                    URL result = new URL(dirUrl, itm);
                    if (!onlyIfExisting || CezanneJavaUtil.exists(result)) {
                        return result;

                    } else {
                        return null;
                    }
                }
            } catch (Throwable t) {
                logger.warn(this, strings[3] + subPath
                        + strings[4], t);
                return findUrl(subPath, onlyIfExisting);
            }
        }
    }

    @PrivateAPI
    public static class UrlResourceLocator extends ResourceLocator {
        protected URL url;

        private static final String[] strings;

        // decode the string constants
        static {
            int[] key = {31, 46, 55, 98, 18};
            String[] encoded = {"", "", "", "", "", ""};
            String[] decoded = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                int i = 0;
                while (i < chars.length) {
                    chars[i] = (char) (chars[i] ^ key[i % 5]);
                    i++;
                }
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }

        @PrivateAPI
        public UrlResourceLocator(float scale,
                                  URL url) {
            super(scale);
            this.url = url;
        }

        @Override
        public String toString() {
            return describe().toString();
        }

        protected ToStringHelper describe() {
            ToStringHelper result = new ToStringHelper(this);
            result.addField(strings[0], url);
            return result;
        }

        @Override
        public URL getLocation(String subPath,
                               boolean onlyIfExisting) {

            int i;
            URL l;
            if (subPath == null) {
                l = url;
            } else {
                try {

                    l = url;
                    if (l.getProtocol().equals(strings[4])) {
                        String external = url.toExternalForm();
                        i = Math.max(external.lastIndexOf('/'),
                                external.lastIndexOf('\\'));
                        if (i != -1)
                            external = external.substring(0, i + 1);
                        l = new URL(external);
                    }
                    l = new URL(l, subPath);
                    if (onlyIfExisting && !CezanneJavaUtil.exists(l)) {
                        l = null;
                    }
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException(
                            strings[3] + subPath
                                    + strings[5]
                                    + url + strings[2], e);
                }
            }

            return l;
        }

        @Override
        public ResourceLocator resolve(String relativeSubPath) {
            return new UrlResourceLocator(scale,
                    getLocation(relativeSubPath, false));
        }

        @Override
        public String relativePath(ResourceLocator otherTree) {
            try {
                return CezanneJavaUtil.relativeUrlPath(url,
                        ((UrlResourceLocator) otherTree).url);
            } catch (Exception e) {
                throw new IllegalArgumentException(this
                        + strings[1] + otherTree);
            }
        }
    }

    @PrivateAPI
    public static class ChainedResourceLocator extends ResourceLocator {
        protected ResourceLocator[] locators;

        @PrivateAPI
        public ChainedResourceLocator(ResourceLocator... locators) {
            super(-1.0f);
            this.locators = locators;
            this.scale = computeScale();
        }

        @PrivateAPI
        public ChainedResourceLocator(ResourceLocator[]... locators) {
            this(flatten(locators));
        }

        protected static ResourceLocator[] flatten(ResourceLocator[]... locators) {
            int s = 0;
            for (ResourceLocator[] m : locators) {
                if (m == null)
                    continue;
                s += m.length;
            }
            ResourceLocator[] result = new ResourceLocator[s];
            int i = 0;
            for (ResourceLocator[] m : locators) {
                if (m == null)
                    continue;
                System.arraycopy(m, 0, result, i, m.length);
                i += m.length;
            }
            return result;
        }

        @PrivateAPI
        public ResourceLocator[] getLocators() {
            return locators;
        }

        protected float computeScale() {
            if (locators == null || locators.length == 0)
                return -1.0f;
            else {
                float s = -1.0f;
                for (ResourceLocator m : locators) {
                    if (m == null)
                        continue;
                    float sNew = m.getScale();
                    if (s == -1.0f) {
                        s = sNew;
                    } else if (sNew != s) {
                        return -1.0f;
                    }
                }
                return s;
            }
        }

        @Override
        public URL getLocation(String subPath,
                               boolean onlyIfExisting) {
            if (locators == null || locators.length == 0) {
                return null;

            } else {
                for (ResourceLocator m : locators) {
                    if (m == null)
                        continue;
                    URL l = m.getLocation(subPath, onlyIfExisting);
                    if (l != null)
                        return l;
                }
                return null;
            }
        }

        @Override
        public CezanneImageLocation getImageLocation(String subPath,
                                                     CezanneScaling targetScaling,
                                                     boolean onlyIfExisting) {

            if (locators == null || locators.length == 0) {
                return null;

            } else {
                for (ResourceLocator m : locators) {
                    if (m == null)
                        continue;
                    CezanneImageLocation l = m.getImageLocation(subPath,
                            targetScaling, onlyIfExisting);
                    if (l != null)
                        return l;
                }
                return null;
            }
        }

        @Override
        public Set<CezanneImageLocation> getAllImageLocations(String subPath,
                                                              boolean onlyIfExisting) {
            Set<CezanneImageLocation> result = new HashSet<CezanneImageLocation>();
            for (ResourceLocator m : locators) {
                if (m == null)
                    continue;
                result.addAll(m.getAllImageLocations(subPath, onlyIfExisting));
            }
            return result;
        }

        @Override
        public ResourceLocator resolve(String relativeSubPath) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String relativePath(ResourceLocator otherTree) {
            throw new UnsupportedOperationException();
        }
    }

    @PrivateAPI
    public static class MultiScaleResourceLocator extends ChainedResourceLocator {
        protected static final CezanneImageLocation placeholder = new CezanneImageLocation(
                null, 0.0f);

        @PrivateAPI
        public MultiScaleResourceLocator(ResourceLocator... locators) {
            super(locators);
        }

        @PrivateAPI
        public MultiScaleResourceLocator(ResourceLocator[]... locators) {
            super(locators);
        }

        @Override
        protected float computeScale() {
            return -1.0f;
        }

        @Override
        public CezanneImageLocation getImageLocation(String subPath,
                                                     CezanneScaling targetScaling,
                                                     boolean onlyIfExisting) {

            if (locators == null || locators.length == 0) {
                return null;

            } else {

                float targetScale = targetScaling.getScaleFactor();
                float scale;

                CezanneImageLocation selected = null;
                CezanneImageLocation[] locations = new CezanneImageLocation[locators.length];

                // try to find something with the same scaling
                for (int i = 0; i < locations.length; ++i) {
                    ResourceLocator locator = locators[i];
                    if (locator == null)
                        continue;
                    scale = locator.getScale();
                    if (scale == -1.0f || scale == targetScale) {
                        CezanneImageLocation candidate = loadLocation(subPath,
                                targetScaling, onlyIfExisting, i, locations);
                        if (candidate != null && candidate.getScale() == targetScale) {
                            selected = candidate;
                            break;
                        }
                    }
                }
                scale = 0.0f;

                // if not, try to find something larger
                if (selected == null) {
                    float curScale = Float.MAX_VALUE;
                    for (int i = 0; i < locations.length; ++i) {
                        ResourceLocator locator = locators[i];
                        if (locator == null)
                            continue;
                        scale = locator.getScale();
                        if (scale == -1.0f
                                || (scale > targetScale && scale < curScale)) {
                            CezanneImageLocation candidate = loadLocation(subPath,
                                    targetScaling, onlyIfExisting, i,
                                    locations);
                            if (candidate != null
                                    && (scale = candidate.getScale()) > targetScale
                                    && scale < curScale) {
                                selected = candidate;
                                break;
                            }
                        }
                    }
                    scale = 0.0f;
                }

                // if not, try to find something smaller
                if (selected == null) {
                    float curScale = 0.0f;
                    for (int i = 0; i < locations.length; ++i) {
                        ResourceLocator locator = locators[i];
                        if (locator == null)
                            continue;
                        scale = locator.getScale();
                        if (scale == -1.0f
                                || (scale < targetScale && scale > curScale)) {
                            CezanneImageLocation candidate = loadLocation(subPath,
                                    targetScaling, onlyIfExisting, i,
                                    locations);
                            if (candidate != null
                                    && (scale = candidate.getScale()) < targetScale
                                    && scale > curScale) {
                                selected = candidate;
                                curScale = scale;
                            }
                        }
                    }
                }
                scale = 0.0f;
                return selected;
            }
        }

        protected CezanneImageLocation loadLocation(
                String subPath,
                CezanneScaling targetScaling,
                boolean onlyIfExisting,
                int i,
                CezanneImageLocation[] locations) {

            if (locations[i] == null) {
                ResourceLocator m = locators[i];
                if (m != null)
                    locations[i] = m.getImageLocation(subPath,
                            targetScaling, onlyIfExisting);
                if (locations[i] == null)
                    locations[i] = placeholder;
            }

            CezanneImageLocation l = locations[i];
            return l == placeholder ? null : l;
        }
    }
}
