/*
 * Carries a single Color under one custom DataFlavor. The static initializer decodes that flavor's
 * MIME type string and passes it to createFlavor. All three Transferable methods compare against
 * the shared FLAVOR. getTransferData returns the held color for a matching flavor and null for any
 * other, without throwing UnsupportedFlavorException.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

@CodeGroup("cezanne-tools")
public class ColorTransferable implements Transferable {

	public static final DataFlavor FLAVOR;

	/* Decodes the MIME type of the flavor. */
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		// Each character is XORed with a key chosen by its position modulo 5, one character per
		// round. When the index reaches the length, the buffer becomes the MIME type.
		int state = length <= 1 && length > 0 ? 0 : 1;
		String mimeType;
		while (true) {
			if (state == 0) {
				char[] work = buffer;
				int position = index;
				while (true) {
					char ch = work[position];
					int key;
					switch (index % 5) {
					case 0: key = 58; break;
					case 1: key = 86; break;
					case 2: key = 8; break;
					case 3: key = 60; break;
					default: key = 121; break;
					}
					work[position] = (char) (ch ^ key);
					index++;
					if (limit != 0) break;
					work = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if (limit <= index) {
				mimeType = new String(buffer).intern();
				break;
			}
			state = 0;
		}
		FLAVOR = createFlavor(mimeType);
	}
	
	/**
	 * The color is stored exactly as given, so a null color is handed out as null transfer data.
	 */
	protected Color color;
	
	public ColorTransferable(Color color) {
		this.color = color;
	}

	/**
	 * Any exception from the DataFlavor constructor, such as a malformed MIME type or a
	 * representation class that cannot be loaded, is printed and turned into a null result instead
	 * of failing class initialization.
	 */
	protected static DataFlavor createFlavor(String mimeType) {
		try {
			return new DataFlavor(mimeType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// DataFlavor.match compares the MIME type and the representation class of the two flavors.
		return FLAVOR.match(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (FLAVOR.match(flavor)) {
			return color;
		}
		return null;
	}

}
