package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.net.URL;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneImageLocation {

	protected URL url;
	protected float scale;

	public CezanneImageLocation(URL url, float scale) {
		super();
		this.url = url;
		this.scale = scale;
	}

	public URL getUrl() {
		return url;
	}

	public float getScale() {
		return scale;
	}

	@Override
	public String toString() {
		ToStringHelper helper = buildDescription();
		return helper.toString();
	}

	protected ToStringHelper buildDescription() {
		ToStringHelper helper = new ToStringHelper(this);
		helper.addFloatField(strings[0], scale);
		helper.addField(strings[1], url);
		return helper;
	}
	private static final String[] strings = new String[2];
	static {
		// Each entry is decoded in index order with a repeating five-character XOR key
		String[] encoded = { "", "" };
		for (int x = 0; x < encoded.length; x++) {
			char[] z = encoded[x].toCharArray();
			int s = 0;
			while (s < z.length) {
				z[s] ^= "%n\u0004\u00147".charAt(s % 5);
				s++;
			}
			strings[x] = new String(z).intern();
		}
	}
}
