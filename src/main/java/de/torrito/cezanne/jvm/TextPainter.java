package de.torrito.cezanne.jvm;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JComponent;

@CodeGroup("cezanne-util")
public interface TextPainter {
	
	public void paintText2(CezanneJVMInternals jvmInternals, JComponent c, Graphics g, String text, int x, int y);

}
