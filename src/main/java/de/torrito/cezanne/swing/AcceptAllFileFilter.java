/*
 * A file-chooser filter that accepts every file and shows a description looked up in the Swing UI
 * defaults for the chooser's locale. The lookup runs once, in the constructor, so a later locale
 * change on the chooser does not change the text.
 */
package de.torrito.cezanne.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class AcceptAllFileFilter
extends FileFilter
{
	
	private static final String descriptionKey = decode("");
	protected String description;
	
	
	public
	AcceptAllFileFilter(JFileChooser chooser)
	{
		super();
		// The chooser must be non-null here, because its locale is read to pick the localized
		// text.
		description = UIManager.getString(descriptionKey, chooser.getLocale());
	}
	
	
	
	// XOR-decodes an obfuscated string constant
	private static
	String decode(String s)
	{
		// Each character is XORed with one of five keys, chosen by its index modulo 5, and the
		// result is interned.
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 43;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 70;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		
		return(new String(cs).intern());
	}
	
	
	
	@Override
	public
	boolean accept(File file)
	{
		// Any argument, directory or null alike, is accepted.
		return(true);
	}
	
	
	
	@Override
	public
	String getDescription()
	{
		return(description);
	}
	
	
} // class AcceptAllFileFilter
