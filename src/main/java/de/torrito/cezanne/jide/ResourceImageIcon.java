package de.torrito.cezanne.jide;

import de.torrito.cezanne.util.LazyImageIcon;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * base class for images loaded from a resoruce
 */
@CodeGroup("cezanne-jide")
public class ResourceImageIcon extends LazyImageIcon {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * Data source that loads the image from a resource
     */
    protected static class ResourceImageSource implements LazyImageIcon.ImageSource {
        
        /** class to use as search path */
        protected Class<?> resourceClass;
        
        /** resource name to use */
        protected String resourceName;
        
        /**
         * Initializes a new instance of the {@link ResourceImageSource} class
         * @param forImageClass class to use as search path for the image
         * @param forResourceName resource name to use to get the image data
         */
        public ResourceImageSource(Class<?> forImageClass, String forResourceName) {
            resourceClass = forImageClass;
            resourceName = forResourceName;
        }
        
        @Override
        public Image createImage() {
            InputStream is = resourceClass.getResourceAsStream(resourceName);
            if(is == null)
                return null;
            byte[] data;
            try {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
                int read;
                while((read = is.read(buffer)) > 0)
                    bos.write(buffer,0,read);
                is.close();
                bos.flush();
                data = bos.toByteArray();
            } catch (IOException e) {
                data = null;
            } finally {
                try {
                    is.close();
                } catch (Throwable e) {}
           }
           if(data == null)
                return null;
           return Toolkit.getDefaultToolkit().createImage(data);
        }
    }
    
    /**
     * Initializes a new instance of the {@link ResourceImageIcon} class
     * @param forImageClass class to use as search path for the image
     * @param forResourceName resource name to use to get the image data
     */
    public ResourceImageIcon(Class<?> forImageClass, String forResourceName) {
        super(new ResourceImageSource(forImageClass,forResourceName));
    }
    
}
