/*
 * Shows the fields of the component selected in the explorer control as a tree table, with two
 * option checkboxes above it and a read-only description area below it in a vertical split pane.
 * The constructor wires two update paths into one shared FieldTableModel. A change listener on the
 * control reroots the model and clears the description when an event with one specific property
 * name arrives. A RefreshTimer calls refreshRoot on the same model every 200 ms while the panel is
 * visible. Both paths rely on tableModel and descriptionArea, which exist only once the
 * constructor has built the child panels.
 */
package de.torrito.cezanne.explorer.properties;

import de.torrito.cezanne.devtools.binding.Bindings;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.cezanne.explorer.CezanneSwingExplorerControl;
import de.torrito.cezanne.util.TreeTable;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.swingexplorer.plaf.CustomTableHeaderUI;

@PrivateAPI
@CodeGroup("cezanne-explorer")
public class CezannePropertiesPanel extends JPanel
{
    //### STATIC FIELDS ###

    /**
     * The serial UID.
     */
    private static final long serialVersionUID=1L;

    /**
     * The local logger.
     */
    protected static final CezanneLogger logger;


    //### INSTANCE FIELDS ###

    /**
     * The associated swing explorer control.
     */
    protected CezanneSwingExplorerControl control;

    /**
     * The first option checkbox, bound to {@link #staticFieldsModel}.
     */
    protected JCheckBox staticFieldsBox;

    /**
     * The second option checkbox, bound to {@link #hiddenFieldsModel}.
     */
    protected JCheckBox hiddenFieldsBox;

    /**
     * The {@link ValueModel} bound to the first option checkbox.
     */
    protected ValueModel<Boolean> staticFieldsModel;

    /**
     * The {@link ValueModel} bound to the second option checkbox.
     */
    protected ValueModel<Boolean> hiddenFieldsModel;

    /**
     * The read-only text area below the table.
     */
    protected JTextArea descriptionArea;

    /**
     * The table model representing the property list.
     */
    protected FieldTableModel tableModel;

    /**
     * The refresh timer.
     */
    protected RefreshTimer refresher;


    //### CONSTRUCTORS ###

    public CezannePropertiesPanel(CezanneSwingExplorerControl control)
    {
        this.control=control;
        // The timer starts here, before tableModel exists; its first tick comes 200 ms later on
        // the event thread and refreshTable dereferences tableModel, so the child panels must
        // still be built within this constructor.
        this.refresher=new RefreshTimer(this);
        control.addChangeListener(new PropertyChangeListener() {
            private static final String propertyName=decode("",116,79,55,59,106);

            @Override public void propertyChange(PropertyChangeEvent event)
            {
                // Events for any other property name are ignored, so only changes of that one
                // property reroot the table.
                if (propertyName.equals(event.getPropertyName()))
                {
                    updateContents();
                }
            }
        });
        // Both option models start as FALSE and must exist before createOptionsPanel, which binds
        // each checkbox to one of them.
        staticFieldsModel=new ValueHolder<Boolean>(Boolean.FALSE);
        hiddenFieldsModel=new ValueHolder<Boolean>(Boolean.FALSE);
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(4,4,4,4));
        // The labels entries 2 and 3 serve as BorderLayout constraint strings for the options
        // panel and the split pane.
        add(createOptionsPanel(),labels[2]);
        JSplitPane panel=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(panel,labels[3]);
        // A divider location of 200 gives the table 200 pixels at the top until the user moves the
        // divider.
        panel.setDividerLocation(200);
        panel.setTopComponent(createTablePanel());
        panel.setBottomComponent(createDescriptionPanel());
        CezanneSwingExplorerControl.applyPlainUi(this);
        // Loads the current selection once, so the table is filled without waiting for the first
        // change event; this needs tableModel and descriptionArea, which the create methods above
        // have set.
        updateContents();
    }


    //### METHODS ###

    protected Component createOptionsPanel()
    {
        JPanel optionsPanel=new JPanel();
        optionsPanel.setLayout(new BoxLayout(optionsPanel,BoxLayout.LINE_AXIS));
        optionsPanel.setBorder(new EmptyBorder(0,0,4,0));
        staticFieldsBox=new JCheckBox(labels[0]);
        Bindings.STATIC.connect(
                staticFieldsModel,Bindings.STATIC.bind(staticFieldsBox.getModel())
        ).update2();
        optionsPanel.add(staticFieldsBox);
        optionsPanel.add(Box.createHorizontalStrut(10));
        hiddenFieldsBox=new JCheckBox(labels[1]);
        Bindings.STATIC.connect(
                hiddenFieldsModel,Bindings.STATIC.bind(hiddenFieldsBox.getModel())
        ).update2();
        optionsPanel.add(hiddenFieldsBox);
        optionsPanel.add(Box.createHorizontalStrut(10));
        return optionsPanel;
    }

    protected Component createTablePanel()
    {
        // The model is stored in the field before the table is built, since updateContents and
        // RefreshTimer reach it only through tableModel.
        tableModel=new FieldTableModel();
        TreeTable table=new TreeTable(tableModel);
        TableColumnModel columnModel=table.getColumnModel();
        // Each column takes the width and renderer the model reports for its index, so the model's
        // column arrays decide the layout; columnRenderer returns null for every column.
        for (int i=0;i<columnModel.getColumnCount();i++)
        {
            TableColumn column=columnModel.getColumn(i);
            column.setPreferredWidth(tableModel.getColumnWidth(i));
            column.setCellRenderer(tableModel.columnRenderer(i));
        }
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setUI(new CustomTableHeaderUI());
        return new JScrollPane(table);
    }
    
    protected Component createDescriptionPanel()
    {
        descriptionArea=new JTextArea();
        descriptionArea.setEditable(false);
        return new JScrollPane(descriptionArea);
    }

    protected void updateContents()
    {
        // Rerooting with the control's selected component replaces what the whole tree shows, and
        // the description text is emptied at the same time.
        tableModel.setRootNode(control.getSelectedComponent());
        clearDescription();
    }

    protected void clearDescription()
    {
        descriptionArea.setText("");
    }


    //### NESTED CLASSES ###

    protected static class RefreshTimer implements ActionListener
    {
        protected CezannePropertiesPanel panel;
        protected Timer timer;

        /**
         * The repeating Swing Timer calls actionPerformed every 200 ms on the event thread;
         * coalescing merges ticks that queue up while that thread is busy into one, so a slow
         * refresh does not pile up further refreshes.
         */
        public RefreshTimer(CezannePropertiesPanel panel)
        {
            this.panel=panel;
            timer=new Timer(200,this);
            timer.setRepeats(true);
            timer.setCoalesce(true);
            timer.start();
        }

        @Override public void actionPerformed(ActionEvent e)
        {
            // Ticks are skipped while the panel is not on screen, has no window ancestor, or sits
            // in an iconified Frame, so no refresh runs when nobody can see the table.
            if (!panel.isShowing())
            {
                return;
            }
            Window w=SwingUtilities.getWindowAncestor(panel);
            if (w==null)
            {
                return;
            }
            if (w instanceof Frame)
            {
                // Extended state is a bit mask that can combine ICONIFIED with maximize bits, so
                // only the ICONIFIED bit is tested; e.g. ICONIFIED|MAXIMIZED_BOTH still counts as
                // iconified.
                if ((((Frame)w).getExtendedState()&Frame.ICONIFIED)!=0)
                {
                    return;
                }
            }
            refreshTable();
        }

        protected void refreshTable()
        {
            // Only the model's current root is refreshed; the control is not asked for a new
            // selection here.
            panel.tableModel.refreshRoot();
        }
    }


    //### STATIC STRING DECODER ###

    private static final String[] labels;

    static
    {
        // Fills labels before the logger is created; entries 0 and 1 are the checkbox texts and
        // entries 2 and 3 the layout constraints used by the constructor.
        String[] strings=new String[4];
        strings[0]=decode("",31,35,61,79,78);
        strings[1]=decode("",31,35,61,79,78);
        strings[2]=decode("",31,35,61,79,78);
        strings[3]=decode("",31,35,61,79,78);
        labels=strings;
        logger=CezanneLogger.getLogger(CezannePropertiesPanel.class);
    }

    /**
     * Restores an obfuscated string by XOR-ing its characters with a repeating five-value key.
     */
    private static String decode(String s,int key0,int key1,int key2,int key3,int key4)
    {
        char[] chars=s.toCharArray();
        int i=0;
        while (i<chars.length)
        {
            int key;
            // The key cycles by character index modulo 5, e.g. index 7 gives 7%5=2 and uses key2,
            // so a string of any length works with five key values.
            switch (i%5)
            {
                case 0:
                    key=key0;
                    break;
                case 1:
                    key=key1;
                    break;
                case 2:
                    key=key2;
                    break;
                case 3:
                    key=key3;
                    break;
                default:
                    key=key4;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
            i++;
        }
        // Interning returns the canonical String instance for the result.
        return new String(chars).intern();
    }
}
