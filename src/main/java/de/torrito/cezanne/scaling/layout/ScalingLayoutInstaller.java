package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.OverlayLayout;
import javax.swing.SpringLayout;

@CodeGroup("cezanne-core")
public class ScalingLayoutInstaller {

	/**
	 * the string table, XOR-decoded at class initialization
	 */
	private static final String[] strings = decodeStrings("", "", "", "", "", "", "", "", "");

	/**
	 * the logger
	 */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(ScalingLayoutInstaller.class);	
	
	/**
	 * the layout field
	 */
	@CezanneReferenceInfo(target = CezanneReferenceTarget.JVM, id = 356)
	protected static final SafeField<LayoutManager> layoutField = 
			new SafeField<LayoutManager>(Container.class, strings[8]);
	
	/**
	 * the look and feel
	 */
	protected CezanneLookAndFeel lookAndFeel;
	
	/**
	 * the migLayout scaling wrapper
	 */
	protected ScalingMigLayout migLayout;
	
	/**
	 * the customLayout scaling wrapper
	 */
	protected ScalingCustomLayout customLayout;
	
	/**
	 * the tableLayout scaling wrapper
	 */
	protected ScalingTableLayout tableLayout;
	
	/**
	 * names of excluded layouts
	 */
	protected Set<String> excludedLayouts;
	
	/**
	 * constructor
	 */
	public ScalingLayoutInstaller(){
		super();
	}
	
	/**
	 * XOR-decodes the given strings
	 * 
	 * @param encoded
	 * @return the decoded strings
	 */
	private static String[] decodeStrings(String... encoded){
		
		String[] decoded = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++) {
			
			char[] chars = encoded[index].toCharArray();
			
			for (int position = 0; position < chars.length; position++) {
				
				int key;
				
				switch (position % 5) {
					case 0:
						key = 40;
						break;
					case 1:
						key = 101;
						break;
					case 2:
						key = 89;
						break;
					case 3:
						key = 82;
						break;
					default:
						key = 34;
						break;
				}
				
				chars[position] = (char) (chars[position] ^ key);
			}
			
			decoded[index] = new String(chars).intern();
		}
		
		return decoded;
	}
	
	/**
	 * sets the look and feel
	 * 
	 * @param lookAndFeel
	 */
	public void setLookAndFeel(CezanneLookAndFeel lookAndFeel){
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * clears the look and feel
	 * 
	 * @param lookAndFeel the look and feel
	 */
	public void clearLookAndFeel(CezanneLookAndFeel lookAndFeel){
		this.lookAndFeel = null;
	}
	
	/**
	 * wraps the installed layout into a scaling layout
	 * 
	 * @param component
	 */
	public void applyScaling(Container component){
		
		// check the preconditions
		if (lookAndFeel == null || component == null) {
			return;
		}
		
		if (!lookAndFeel.getConfig().getLayoutScaling().isValue()) {
			return;
		}
		
		// get the current layout
		LayoutManager layout = component.getLayout();
		
		if (layout == null || layout instanceof ScalingLayout){
			// nothing to do
			return;
		}
		
		// get the corresponding scaling layout
		LayoutManager scalingLayout = createScalingLayout(component, layout);
		
		if (scalingLayout == null || scalingLayout == layout){
			// nothing (sensible) to do
			return;
		}
		
		// set the scaling layout
		replaceLayout(component, scalingLayout);
	}
	
	/**
	 * restores the original layout as contained within the context layout
	 * 
	 * @param context
	 */
	public void restoreLayout(CezanneContext<?> context){
		
		if (context == null) {
			return;
		}
		
		// uninstall the scaling layout
		unwrapLayout(context.getComponent());
	}

	/**
	 * unwraps the wrapped layout from its wrapper layout
	 * 
	 * @param component
	 */
	public void unwrapLayout(Container component){
		
		if (component == null) {
			return;
		}
		
		LayoutManager layout = component.getLayout();
		
		if (layout instanceof LayoutWrapper) {
			
			LayoutManager originalLayout = ((LayoutWrapper) layout).getOriginalLayout();
			
			if (originalLayout != null) {
				replaceLayout(component, originalLayout);
			}
		}
	}
	
	/**
	 * replaces the layout
	 * 
	 * @param component
	 * @param layout
	 */
	protected void replaceLayout(Container component, LayoutManager layout){
		
		try {
			
			component.setLayout(layout);
		} 
		catch (Throwable t) {
			
			// fall back to setting the layout field directly
			layoutField.set(component, layout);
			component.invalidate();
		}
	}
	
	/**
	 * creates a scaling layout for the given layout
	 * 
	 * @param component
	 * @param layout
	 * 
	 * @return the scaling layout or null if layout is not supported
	 */
	protected LayoutManager createScalingLayout(Container component, LayoutManager layout){
		
		if (layout == null) {
			return null;
		}

		CezanneFactory factory = CezanneFactory.get();
		
		// lazily create the wrapper helpers
		if (migLayout == null) {
			migLayout = factory.create(this, ScalingMigLayout.class);
		}
		
		if (customLayout == null) {
			customLayout = factory.create(this, ScalingCustomLayout.class);
		}
		
		if (tableLayout == null) {
			tableLayout = factory.create(this, ScalingTableLayout.class);			
		}
		
		if (layout instanceof FlowLayout){
			return new ScalingFlowLayout((FlowLayout)layout, component);		
		}			
		else if (layout instanceof GridLayout){		
			return new ScalingGridLayout((GridLayout)layout, component);		
		}		
		else if (layout instanceof BorderLayout){		
			return new ScalingBorderLayout((BorderLayout)layout, component);		
		}		
		else if (layout instanceof BoxLayout){		
			return new ScalingBoxLayout((BoxLayout)layout, component);		
		}
		else if (layout instanceof GridBagLayout){		
			return new ScalingGridBagLayout((GridBagLayout)layout, component);		
		}
		else if (layout instanceof GroupLayout){		
			try {
				return new ScalingGroupLayout((GroupLayout)layout, component);		
			} catch (UnsupportedOperationException e) {
				return null; // group layouts are not supported yet
			}
		}		
		else if (layout instanceof OverlayLayout){		
			return new ScalingOverlayLayout((OverlayLayout)layout, component);		
		}		
		else if (layout instanceof SpringLayout){		
			return new ScalingSpringLayout((SpringLayout)layout, component);		
		}		
		else if (migLayout != null && migLayout.supports(layout)){		
			return migLayout.wrap(layout, component);		
		}		
		else if (customLayout != null && customLayout.supports(layout)){		
			return customLayout.wrap(layout, component);	
		}
		else if (tableLayout != null && tableLayout.supports(layout)){
			return tableLayout.wrap(layout, component);
		}
		else if (isExcludedLayout(layout)){
			return layout;
		}
		
		logger.info(this, strings[6] + layout.getClass().getName() + strings[7] + component.getClass().getName());
		
		return null;
	}
	
	/**
	 * checks if the layout is excluded from scaling layout creation
	 * 
	 * @param layout
	 * @return true if layout should be excluded
	 */
	protected boolean isExcludedLayout(LayoutManager layout){
		
		if (excludedLayouts == null) {
			
			excludedLayouts = new HashSet<String>();
			
			excludedLayouts.add(strings[2]);
			excludedLayouts.add(strings[3]);
			excludedLayouts.add(strings[5]);
			excludedLayouts.add(strings[0]);
			excludedLayouts.add(strings[1]);
			excludedLayouts.add(strings[4]);
		}
		
		return excludedLayouts.contains(layout.getClass().getName());
	}
	
}
