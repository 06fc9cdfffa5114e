/*
 * Loads a product's properties from a resource beside a given class or from a file found by
 * walking up a directory tree, then parses a version from them. Instances can link to a parent,
 * and getVersionString walks that parent chain to build one combined label. Name, product id and
 * codebase name come from properties, with fallbacks when keys are absent. load must run before
 * getVersion, since loadVersion, which sets the version, is called only from load.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.AntProperties;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@PrivateAPI
@CodeGroup("cezanne-core")
public class ProductProperties 
{
	final static protected CezanneLogger log = CezanneLogger.getLogger(ProductProperties.class);
	
	/** Encoded string constants, decoded once when the class is loaded. */
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
			STRINGS[i] = decode(encoded[i]);
	}
	
	/**
	 * Next link in the chain that getVersionString walks; null ends the chain.
	 */
	protected ProductProperties parent;
	
	protected AntProperties properties;
	
	protected ProductVersion version;

	/**
	 * Properties start empty; nothing is read until load is called.
	 */
	public ProductProperties(ProductProperties parent) 
	{
		this.parent = parent;
		properties = new AntProperties();
	}
	
	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A missing stream counts as an error only when no security manager is installed. Load errors
	 * are logged, not thrown, so the instance is still returned. If parsing the version fails, a
	 * fallback version property is stored and parsing is retried; a second failure propagates to
	 * the caller.
	 */
	@PrivateAPI
	public ProductProperties load(Class<?> productClass)
	{
		try {
			InputStream is = openPropertiesStream(productClass);
			if(is != null)
				properties.load(is);
			else {
				SecurityManager sec = System.getSecurityManager();
				if(sec == null)
					throw new IOException(STRINGS[16]);
			}
			if(productClass != null) {
				// Stores the Class object itself, not a string, as the property value.
				properties.put(STRINGS[17], productClass);
			}
		} catch (SecurityException e1) {
			log.info(this, STRINGS[19], productClass);
		} catch (Exception e) {
			log.warn(this, STRINGS[14], productClass, e);
		}
		try {
			loadVersion();
		} catch(Exception e) {
			log.warn(this, STRINGS[15] + productClass + STRINGS[12]);
			properties.put(STRINGS[18], STRINGS[13]);
			loadVersion();
		}
		return this;
	}
	
	/**
	 * Returns null when the value is absent or is not a Class.
	 */
	public Class<?> getProductClass() 
	{
		Object value = properties.get(STRINGS[26]);
		return value instanceof Class<?> ? (Class<?>) value : null;
	}
	
	/**
	 * Lookup order: a classpath resource beside the class, then a base directory with each of its
	 * ancestors up to the filesystem root. Returns null when nothing is found.
	 */
	protected InputStream openPropertiesStream(Class<?> productClass) throws IOException 
	{
		if(productClass != null) {
			InputStream is = productClass.getResourceAsStream(STRINGS[3]);
			if(is != null)
				return is; 
		}
		File baseDir = null;
		if(productClass != null && CezanneJavaUtil.isDevelopmentMode()) {
			try {
				URL url = productClass.getResource(productClass.getSimpleName()+STRINGS[5]);
				// A missing resource gives a null url, and a non-file URI makes the File
				// constructor throw. Either way the exception is swallowed and baseDir stays null.
				baseDir = new File(url.toURI()).getParentFile();
			} catch(Exception e) {
				//do nothing here
			}
		}
		// The canonical form of an empty path is the current working directory.
		if(baseDir == null)
			baseDir = new File("").getCanonicalFile();
		// search the directory and its ancestors for the properties file
		while(baseDir != null) {
			File propFile = new File(baseDir,STRINGS[4]);
			if(propFile.exists())
				return new BufferedInputStream(new FileInputStream(propFile));
			baseDir = baseDir.getParentFile();
		}
		return null;
	}
	
	protected void loadVersion() {
		String value = getProperty(STRINGS[8]);
		if(value == null)
			value = STRINGS[6];
		version = new ProductVersion(value);
		// In development mode, a version with an empty qualifier is parsed again with a suffix
		// appended.
		if(version.getQualifier().isEmpty() && CezanneJavaUtil.isDevelopmentMode())
			version = new ProductVersion(value+STRINGS[7]);
	}
	
	public ProductProperties getParent() {
		return parent;
	}
	
	public String getName()
	{
		String value = getProperty(STRINGS[20]);
		if(value == null)
			value = STRINGS[21];
		return value;
	}
	
	public ProductVersion getVersion() {
		return version;
	}

	public String getVersionString()
	{
		if(version == null)
			return STRINGS[2];
		int major = version.getMajor();
		int minor = version.getMinor();
		boolean commonMajorMinor = true;
		// Checks that every product in the chain, this one included, has the same major and minor
		// as this one; any null version clears the flag.
		for(ProductProperties nextProp = this; nextProp != null; nextProp = nextProp.getParent()) {
			ProductVersion nextVersion = nextProp.getVersion();
			if(nextVersion == null || major != nextVersion.getMajor() || minor != nextVersion.getMinor()) 
			{
				commonMajorMinor = false;
				break;
			}
		}
		StringBuffer ret = new StringBuffer();
		// Example: versions 2.3.1 and 2.3.4 share 2.3, so the names are listed, major and minor
		// are written once, and then micro 1 and micro 4 follow, each with its qualifier.
		if(commonMajorMinor) {
			for(ProductProperties nextProp = this, prevProp = null; nextProp != null; nextProp = nextProp.getParent())
			{
				if(prevProp != null)
					ret.append("");
				ret.append(nextProp.getName());
				prevProp = nextProp;
			}
			ret.append("").append(major).append("").append(minor);
			for(ProductProperties nextProp = this; nextProp != null; nextProp = nextProp.getParent()) {
				ret.append("");
				ProductVersion nextVersion = nextProp.getVersion();
				if(nextVersion == null)
					ret.append(STRINGS[1]);
				else {
					ret.append(nextVersion.getMicro());
					if(nextVersion.getQualifier() != null)
						ret.append(nextVersion.getQualifier());
				}
			}
		} else {
			// Without a shared major and minor, each product contributes its name and full version
			// separately.
			for(ProductProperties nextProp = this, prevProp = null; 
			nextProp != null; nextProp = nextProp.getParent())
			{
				if(prevProp != null)
					ret.append("");
				ProductVersion nextVersion = nextProp.getVersion();
				if(nextVersion == null)
					ret.append(STRINGS[0]);
				else {
					ret.append(nextProp.getName()).append("");
					ret.append(nextVersion.getFullVersion());
				}
				prevProp = nextProp;
			}
		}		
		return ret.toString();
	}
	
	public String getProperty(String key) {
		return (String) properties.get(key);
	}
	
	public String getProductId() 
	{
		String value = getProperty(STRINGS[24]);
		if(value == null) {
			// If the wrapped property is missing, string concatenation inserts the text "null".
			value = STRINGS[22] + getProperty(STRINGS[25]) + STRINGS[23];
		}
		return value;
	}
	
	public String getCodebaseName() 
	{
		String value = getProperty(STRINGS[9]);
		if(value == null) {
			value = getProductId();
			if(value != null) {
				// Ids without the expected suffix yield null instead of a codebase name.
				if(value.endsWith(STRINGS[10])) {
					value = value.substring(0, value.length() - STRINGS[10].length()) + STRINGS[11];
				} else {
					value = null;
				}
			}
		}
		return value;
	}
}
