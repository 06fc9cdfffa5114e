/*
 * Cell-span table UI for JIDE tables that pairs the JIDE base UI with a Cezanne delegate. createUI
 * returns a renderer-table UI or a header-table UI when the component is one of those, and this
 * class otherwise. installUI installs the base first and then a delegate from createDelegate,
 * which subclasses can override; uninstallUI reverses that order. paint refreshes the delegate's
 * table and brackets the base painting with CezanneState enter and leave on the delegate.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicCellSpanTableUI;
import com.jidesoft.plaf.basic.BasicCellSpanTableUIDelegate;

import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.CezanneUIProvider;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup( "cezanne-jide-grids" )
public class CezanneJideTableCellSpanUI extends BasicCellSpanTableUI implements CezanneUIProvider<JTable>
{

	@ReflectionTarget
	public static ComponentUI createUI( JComponent c )
	{
		// The renderer-table test runs first, so a component that matches both tests gets
		// TableCellRendererUI.
		if ( CezanneCoreJideUtil.isCellRendererTable( c ) )
		{
			return new TableCellRendererUI();
		}
		if ( CezanneCoreJideUtil.isHeaderTable( c ) )
		{
			return new TableHeaderCellSpanUI();
		}
		return new CezanneJideTableCellSpanUI();
	}

	protected CezanneJideTableSpanJideUI delegate;

	@Override
	public CezanneUI<JTable> getUI()
	{
		return delegate;
	}

	public static class CezanneJideTableSpanJideUI extends CezanneJideTableJideUI.JideTableDelegate
	{
	}

	@Override
	public void installUI( JComponent c )
	{
		super.installUI( c );
		delegate = createDelegate();
		delegate.installUI( c );
	}

	protected CezanneJideTableSpanJideUI createDelegate()
	{
		return new CezanneJideTableSpanJideUI();
	}

	@Override
	public void uninstallUI( JComponent c )
	{
		// The delegate is removed before the base UI, the reverse of installUI, and is left null
		// afterwards.
		delegate.uninstallUI( c );
		delegate = null;
		super.uninstallUI( c );
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		try
		{
			// enter runs before the null check and leave runs in finally, so the two stay paired
			// even when painting throws.
			CezanneState.enter( delegate );
			if ( delegate != null )
			{
				delegate.refreshTable( false );
			}
			super.paint( g, c );
		}
		finally
		{
			CezanneState.leave( delegate );
		}

	}

	@ReflectionTarget
	public static class JideDelegate extends BasicCellSpanTableUIDelegate
	{

		@ReflectionTarget
		public JideDelegate( JTable table, CellRendererPane rendererPane )
		{
			super( table, rendererPane );
		}

	}

}
