/*
 * Converts a path string to a File and back through File.getPath, keeping null as null in both
 * directions; the value already held on the other side is not used.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.io.File;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class StringToFileConverter implements Converter<String, File> {

	@PrivateAPI
	public StringToFileConverter() {

	}

	@Override
	public File convert(final String sourceValue, final File targetValue) {
		if (sourceValue == null) {
			return null;
		} else {
			return new File(sourceValue);
		}
	}

	@Override
	public String convertBack(final String sourceValue, final File targetValue) {
		if (targetValue == null) {
			return null;
		} else {
			return targetValue.getPath();
		}
	}

}
