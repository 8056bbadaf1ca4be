/*
 * A Swing panel that shows a GOContext's current table model and lets the user navigate, select,
 * remove, sort, copy, snapshot and run functions on its rows. The context reports its state
 * through action events (BUSY, READY, STATUS), and actionPerformed turns each one into a Runnable
 * queued on the event dispatch thread. After READY it reads the context's model and applicable
 * functions into fields, and updateWidget pushes them into the table and the function combo box.
 * Any action that depends on which rows are chosen (remove, firing a function, sorting, copying)
 * first copies the table's selected rows into the model through updateSelection. A nested renderer
 * formats numbers and draws GOGraphModel cells as bars, and a nested button class sizes itself to
 * its icon.
 */
package ca.talralix.genex.ds.go;

import ca.talralix.genex.gui.DSDesktop;
import ca.talralix.genex.gui.Icons;
import ca.talralix.util.ComponentCapture;
import ca.talralix.util.FileChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class GOAnalysis extends JPanel implements ActionListener
{
    public static final Logger 
        logger =
        Logger.getLogger( GOAnalysis.class.getName() );

    /**
     * Set only by the main constructor. With the default constructor it stays null and the
     * controls stay disabled, since only the main constructor (when a model exists) or a READY
     * event enables them.
     */
    private GOContext
        context;

    /**
     * Backs functionBox. After updateWidget it holds the placeholder string first, followed by
     * currentFunctions in array order.
     */
    private DefaultComboBoxModel
        cbModel = new DefaultComboBoxModel();

    /**
     * Refreshed from the context together with currentModel in the main constructor and on each
     * READY event; updateWidget needs it non-null.
     */
    private Function[]
        currentFunctions;

    /**
     * Null until the context supplies one; updateSelection and copyToClipboard skip their work
     * when it is null.
     */
    private GOTableModel
        currentModel;
    

    ///////////////////
    //   WIDGETS
    ///////////////////
    Cursor 
        busy_cursor = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ),
        ready_cursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ),
        header_cursor = Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR ) ; 
            
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable table = new JTable();
    /**
     * Each ToolbarButton takes its size from its icon, so each relies on Icons.createImageIcon
     * returning a non-null icon.
     */
    JButton backwardsButton = new ToolbarButton( "icons/Back24.gif" );
    JButton toggleSelectionButton = new ToolbarButton( "toolbarButtonGraphics/general/Refresh24.gif" );
    JButton selectAllButton = new ToolbarButton( "icons/AlignJustify24.gif" );
    JButton removeButton = new ToolbarButton( "toolbarButtonGraphics/general/Remove24.gif" );
    JButton forwardsButton = new ToolbarButton( "icons/Forward24.gif" );
    JButton snapshotButton = new ToolbarButton( "icons/Print24.gif" );
    JButton newButton = new ToolbarButton( "icons/New24.gif" );
    /**
     * The status label swaps between these two icons: busy on BUSY and on non-empty STATUS text,
     * ready on READY and on empty STATUS text.
     */
    Icon readyImage = Icons.createImageIcon( "icons/blueball.gif", null );
    Icon busyImage = Icons.createImageIcon( "icons/wackball.gif", null );
    JLabel statusImageLabel = new JLabel( readyImage );
    JLabel statusTextLabel = new JLabel( "" );
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Both size bounds return the preferred size, which jbInit sets to 60x25.
     */
    JComboBox functionBox = new JComboBox() {
            public Dimension getMaximumSize() { return getPreferredSize(); }
            public Dimension getMinimumSize() { return getPreferredSize(); }
        };
    
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel jPanel2 = new JPanel();
    JLabel currentLabel = new JLabel();
    JLabel messageLabel = new JLabel();
    JLabel jLabel1 = new JLabel();

    ////////////////////////////////////////
    //      DEFAULT CONSTRUCTOR 
    ////////////////////////////////////////
    public GOAnalysis() { 
        // An exception while building the widgets is only printed, so the constructor can return a
        // partly built panel.
        try { 
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    ////////////////////////////////////////
    //      MAIN CONSTRUCTOR
    ////////////////////////////////////////
    public GOAnalysis( GOContext gc ) { 
        // Builds the widgets first; jbInit leaves every control disabled until a model is known to
        // exist.
        this();

        this.context = gc;
        // From here on the context's BUSY, READY and STATUS events reach actionPerformed, which
        // defers all widget changes through SwingUtilities.invokeLater, so events can come from
        // any thread.
        this.context.addActionListener( this );
        // Picks up a model the context already holds, so the panel can show it without waiting for
        // a READY event.
        this.currentModel = context.getCurrentModel();
        this.currentFunctions = context.getApplicableFunctions();

        if ( null != currentModel ) {
            updateWidget();
            logger.fine("ENABLING CONTROLS!!");
            setEnableControls( true );
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //  Initialise GUI
    ///////////////////////////////////////////////////////////////////////////
    void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setPreferredSize(new Dimension(900, 438));
        this.setRequestFocusEnabled(true);

        // Selecting an entry fires the chosen Function; functionBoxItemEvent ignores the
        // placeholder string.
        functionBox.addItemListener(new java.awt.event.ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    functionBoxItemEvent(e);
                }
            });
        functionBox.setPreferredSize(new Dimension(60, 25));
        functionBox.setModel(cbModel);

        // Each toolbar button delegates to a handler below, and every handler ends by giving focus
        // back to the table so its keyboard bindings, including copy, keep working.
        backwardsButton.setToolTipText("Backwards");
        backwardsButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    backwardsButton_actionPerformed(e);
                }
            });

        jPanel2.setLayout(gridBagLayout3);

        toggleSelectionButton.setToolTipText("Toggle selection");
        toggleSelectionButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    toggleSelectionButton_actionPerformed(e);
                }
            });

        selectAllButton.setToolTipText("Select All");
        selectAllButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    selectAllButton_actionPerformed(e);
                }
            });

        forwardsButton.setToolTipText("Forwards");
        forwardsButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    forwardsButton_actionPerformed(e);
                }
            });

        removeButton.setToolTipText("Remove Selection");
        removeButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    removeButton_actionPerformed(e);
                }
            });

        snapshotButton.setToolTipText("Print image to file");
        snapshotButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    snapshotButton_actionPerformed(e);
                }
            });

        newButton.setToolTipText("New browser");
        newButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    newButton_actionPerformed(e);
                }
            });

        // Both labels are later replaced with the model's label and message by updateWidget.
        currentLabel.setText(" No records imported");
        messageLabel.setMaximumSize(new Dimension(72, 15));
        messageLabel.setPreferredSize(new Dimension(72, 20));
        messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        messageLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
        messageLabel.setText("Drop records on window to start browsing GO");
        jLabel1.setText(" ");

        // Panel rows: toolbar at 0, currentLabel at 1, the table at 2 and messageLabel at 3; only
        // row 2 has weighty 1.0, so it takes all extra height.
        this.add(
            jScrollPane1, 
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));

        // Toolbar cells 0 to 6 hold the buttons with no weight; the combo box (7) and glue (8)
        // share spare width with weight 1.0 each, and the status icon (10) gets a small 0.1 share.
        jPanel2.add(
            backwardsButton, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            forwardsButton, 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            selectAllButton, 
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            toggleSelectionButton, 
            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            removeButton, 
            new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            snapshotButton, 
            new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            newButton, 
            new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            functionBox, 
            new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            Box.createHorizontalGlue(), 
            new GridBagConstraints(8, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            statusTextLabel, 
            new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        jPanel2.add(
            statusImageLabel, 
            new GridBagConstraints(10, 0, 1, 1, 0.1, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));
        this.add(
            messageLabel, 
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(5, 5, 5, 0)
                                    , 0, 0));
        this.add(
            currentLabel, 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(5, 5, 5, 0)
                                    , 5, 0));
        this.add(
            jPanel2, 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0)
                                    , 0, 0));

        // Putting the table in the scroll pane's viewport makes the scroll pane show the table
        // header above it.
        jScrollPane1.getViewport().add(table, null);
        // Registering for Number as well as Object means Double cells get this renderer's
        // two-decimal padded format instead of JTable's own Number renderer.
        table.setDefaultRenderer( 
            Object.class, new GOTableCellRenderer() );
        table.setDefaultRenderer
            ( Number.class, new GOTableCellRenderer() );
        
        // Add 'copy to clipboard' action
        AbstractAction aa = new AbstractAction(){
                public void actionPerformed( ActionEvent e ){
                    copyToClipboard();
                }
            };
        // Replacing the table's "copy" action makes the copy keystroke put
        // currentModel.toExportFormat() on the clipboard, after syncing the selection, instead of
        // the default cell text.
        table.getActionMap().put( "copy", aa );
        
        // Header clicks sort by the column under the pointer; reordering is switched off below, so
        // the view column index found from the x-position matches the model column passed to
        // sortBy.
        JTableHeader ch = table.getTableHeader();
        ch.addMouseListener
            (new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        columnSortEvent( e );
                    }
                });

        // The resize-style cursor stays on the header while idle; columnSortEvent swaps it for the
        // busy cursor during a sort.
        ch.setCursor( header_cursor );
        ch.setReorderingAllowed( false );
        // Everything starts disabled; the main constructor or a READY event turns the controls on.
        setEnableControls(false);
    }


    //////////////////////////////////////////////////////////////////////////
    //  Event handling 
    //////////////////////////////////////////////////////////////////////////
    void forwardsButton_actionPerformed(ActionEvent e)
    {
        // Only asks the context to move; the table itself is refreshed through actionPerformed,
        // not here.
        this.context.forwards();
        this.table.grabFocus();
    }

    void backwardsButton_actionPerformed(ActionEvent e)
    {
        this.context.backwards();
        this.table.grabFocus();
    }

    void removeButton_actionPerformed(ActionEvent e)
    {
        // Pushes the rows selected now into the model before the context removes them.
        updateSelection();
        this.context.removeSelected();
        this.table.grabFocus();
    }
    
    void toggleSelectionButton_actionPerformed(ActionEvent e)
    {
        // Inverts the row selection; see toggleSelection.
        GOAnalysis.toggleSelection(this.table);
        this.table.grabFocus();
    }


    void selectAllButton_actionPerformed(ActionEvent e)
    {
        this.table.selectAll();
        this.table.grabFocus();
    }

    void snapshotButton_actionPerformed( ActionEvent e ) {
        // When no file comes back nothing is saved, but focus still returns to the table.
        File f = FileChooser.getFileForSaving
            (this,"jpg", "JPEG file");
        if ( f != null ) {
            logger.fine("Saving snapshot of image to file " 
                + f.getAbsolutePath());
            try { 
                // Only the table is captured, not the toolbar or labels.
                ComponentCapture.saveComponentImage( f, this.table );
            }
            catch( IOException ex ) { ex.printStackTrace();
                logger.severe( "Error occurred whilst saving image: "
                    + ex.getMessage());
            }
        }
        this.table.grabFocus();
    }
    
    void newButton_actionPerformed(ActionEvent e)
    {
        // clone() builds a new panel around a clone of this panel's context and registers the
        // panel as its listener.
        final GOAnalysis ga = (GOAnalysis) clone();
        JInternalFrame frame = DSDesktop.instance().addFrame("Gene Ontology Analysis", ga );
        // The closed frame's context ends its executor thread.
        frame.addInternalFrameListener( new InternalFrameAdapter() {
                public void internalFrameClosed( InternalFrameEvent ife ) { ga.context.close(); }
            });
        this.table.grabFocus();
    }

    public void functionBoxItemEvent(ItemEvent e){
        // Swing sends DESELECTED for the old item and SELECTED for the new one; handling only
        // SELECTED makes each pick fire once.
        if ( ItemEvent.SELECTED == e.getStateChange() ){
            JComboBox cb = (JComboBox) e.getSource();
            
            // The placeholder string fails this check, so choosing it does nothing.
            if ( cb.getSelectedItem() instanceof Function ) {
                Function function = (Function) cb.getSelectedItem();
                
                if ( null != function ){
                    // Puts the table's current rows into the model before the function runs.
                    updateSelection();
                    function.fire();
                }
            }
        }
        this.table.grabFocus();
    }

    /**
     * Shows the busy cursor while the model sorts. The model then fires a data change so the table
     * repaints in the new order, and the selected rows are selected again at their new places.
     */
    public synchronized void columnSortEvent( MouseEvent e ) {
        JTableHeader ch = this.table.getTableHeader();
        ch.setCursor( busy_cursor );
        // Maps the click's x-position to a column index; a click to the right of the last column
        // gives -1, which is passed to sortBy unchanged.
        int idx = ch.getColumnModel().getColumnIndexAtX(e.getX());
        // Must run before sortBy, while the table's selection still refers to the old row order.
        updateSelection();
        currentModel.sortBy( idx );
        currentModel.fireTableDataChanged();        
        // fireTableDataChanged has just cleared the table's selection, and selectRows adds to it,
        // so only the restored rows end up selected.
        selectRows( currentModel.getSelectedIndices(), this.table );
        ch.setCursor( header_cursor );
    }

    ////////////////////////////////////////
    //      HANDLE ACTION EVENTS
    ////////////////////////////////////////
    public synchronized void actionPerformed( ActionEvent actionEvent ) {
        // Each event kind yields at most one Runnable, which is queued on the event dispatch
        // thread at the end.
        Runnable swingUpdater = null;
        // Dispatch uses the event id, compared with GOContext's BUSY, READY and STATUS constants,
        // not the action-command string.
        int command = actionEvent.getID();

        // DECIDE IF AN UPDATE TO THE INTERFACE IS REQUIRED,
        // IF SO, CREATE /GRAB A RUNNABLE THAT PERFORMS IT.

        // CONTEXT IS BUSY
        if ( GOContext.BUSY == command ) {
            logger.fine("BUSY event received from Context");
            // Controls, status icon and cursor stay in their busy state until a READY event
            // reverses them.
            swingUpdater = new Runnable() {
                public void run() {
                    setEnableControls(false); 
                    statusImageLabel.setIcon( busyImage );
                    setCursor( busy_cursor );
                }
            };
        }

        // CONTEXT IS READY
        else if ( GOContext.READY == command ) {
            logger.fine("READY event received from Context");

            // first get the values we wish to transfer to the interface
            this.currentModel = context.getCurrentModel();
            // Both fields are read here under the panel's lock, but the Runnable reads them later,
            // so a newer READY can replace them before it runs.
            this.currentFunctions = context.getApplicableFunctions();
            if ( null != currentModel )
                logger.fine("Current model contains rows of class " 
                    + currentModel.getRowClass().getName() + " with size " 
                    + currentModel.size());
            else 
                logger.fine("Current model is null");

            // next, run the swing-thread updater
            swingUpdater = new Runnable() { 
                public void run() {
                    // With a null model the table and labels keep their old content, but the
                    // cursor, icon and controls still return to ready.
                    if ( null != currentModel )  updateWidget();
                    setCursor( ready_cursor );
                    statusImageLabel.setIcon( readyImage );
                    setEnableControls(true);
                }
            };
        }

        // CONTEXT IS UPDATING STATUS
        else if ( GOContext.STATUS == command ) {
            logger.fine("STATUS event received from Context");

            // run the swing-thread updater
            swingUpdater = new Runnable() { 
                public void run() {
                    // The status text travels in the event's action command and is assumed
                    // non-null; any non-empty text shows the busy icon.
                    String str = actionEvent.getActionCommand();
                        if ( 0 != str.length() )
                            statusImageLabel.setIcon( busyImage );
                        else {
                            statusImageLabel.setIcon( readyImage );
                        }
                        statusTextLabel.setText( actionEvent.getActionCommand() );
                }
            };
        }
        
        else 
            logger.warning( "Unknown action performed: " + actionEvent );

        // LAUNCH THE UPDATER IF ONE WAS FOUND
        if ( null != swingUpdater ) SwingUtilities.invokeLater(swingUpdater);
    }


    /**
     * Rebuilds the function list, then hands the model to the table; needs both currentModel and
     * currentFunctions to be non-null.
     */
    private void updateWidget() {
        // When the placeholder is added to the emptied model it becomes the selected item, so the
        // box fires only for a placeholder, which is ignored, and a later pick of a real function
        // counts as a change.
        cbModel.removeAllElements();
        cbModel.addElement("Select function..");
        for ( int i = 0; i < currentFunctions.length; i++ ) 
            cbModel.addElement( currentFunctions[i] );

        // Both accepted row classes go to updateTable the same way; a model with any other row
        // class leaves the table unchanged while the labels still update.
        if ( Record.class.equals( currentModel.getRowClass() )) {
            logger.fine("Updating widget to display set of ObjectPeers");
            currentModel.updateTable( table );
        }
        else if ( TermScore.class.equals( currentModel.getRowClass())) {
            logger.fine("Updating widget to display set of scored Terms");
            currentModel.updateTable( table );
        }

        currentLabel.setText( currentModel.getLabel() );
        messageLabel.setText( currentModel.getMessage() );
    }

    //////////////////////////////////////////////////////////////////////////
    //      UPDATE WHICH ITEMS CURRENTLY SELECTED
    //////////////////////////////////////////////////////////////////////////
    private void updateSelection() {
        // Row indices are the table's view rows, which equal model rows here because sorting is
        // done in the model, not by a table sorter.
        if ( null != currentModel ) {
            int[] is = table.getSelectedRows();
            currentModel.setSelectedIndices( is );
        }
    }

    /**
     * functionBox is disabled too, so no function can be fired while the context is busy.
     */
    private void setEnableControls( boolean bool ) {
        backwardsButton.setEnabled( bool );
        toggleSelectionButton.setEnabled( bool );
        selectAllButton.setEnabled( bool );
        removeButton.setEnabled( bool );
        forwardsButton.setEnabled( bool );
        snapshotButton.setEnabled( bool );
        newButton.setEnabled( bool );
        functionBox.setEnabled( bool );
    }


    /**
     * Adds each index as a one-row interval on top of any existing selection; a null array selects
     * nothing, and every index must lie within the table's row count.
     */
    public static void selectRows( int[] selected, JTable jt ) {
        if ( null == selected ) return;
        for ( int i = 0; i < selected.length; i++ )
            jt.addRowSelectionInterval( selected[i], selected[i] );
    }

    /**
     * Sizes the button to its icon plus 3 pixels each way, e.g. a 24x24 icon gives 27x27. getWidth
     * and getHeight are overridden too, so they report this size rather than the laid-out bounds.
     */
    public class ToolbarButton extends JButton{
        public ToolbarButton(){ super(); }
        public ToolbarButton( Icon i ){ super(i); }
        public ToolbarButton( String icon ) { this( 
            Icons.createImageIcon( icon, null) ); }
        public Dimension getSize() 
            { return new Dimension( getWidth(), getHeight() ); }
        public Dimension getMinimumSize() { return getSize(); }
        public Dimension getPreferredSize() { return getSize(); } 
        public int getWidth() { return getIcon().getIconWidth()+3; }
        public int getHeight() { return getIcon().getIconHeight()+3; }
        public Dimension getMaximumSize() { return getSize(); }
    }

    /**
     * Returns component values as they are, draws GOGraphModel values as bars in paint(), and
     * formats Double values to two decimals, padded on the left.
     */
    public class GOTableCellRenderer extends DefaultTableCellRenderer 
    {
        /**
         * Fixed at exactly two fraction digits, so 3.14159 becomes "3.14" and 2.0 becomes "2.00".
         */
        private DecimalFormat
	    df = new DecimalFormat();

        /**
         * Non-null only while a GOGraphModel cell is being rendered; it switches paint() to
         * drawing bars.
         */
        private GOGraphModel
            graph;
        
        /**
         * Kept from the last render call because paint() has no other access to the cell's
         * selection state.
         */
        private boolean
            isSel;

        private Color
            selectionBackground;

        public GOTableCellRenderer() {
            df.setMaximumFractionDigits( 2 );
            df.setMinimumFractionDigits( 2 );

            // A monospaced font keeps the space-padded numbers lined up in a column.
            Font f = new Font("Courier", Font.PLAIN, 12);
            setFont(f);

        }

        public Component getTableCellRendererComponent
            (JTable table, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column)
	{
            // One renderer instance serves every cell, so the graph left over from a previous cell
            // must be cleared first.
            this.graph = null;
            this.isSel = isSelected;
            this.selectionBackground = table.getSelectionBackground();

            if ( value instanceof Component ) {
                return (Component) value;
            }
            else if ( value instanceof GOGraphModel ) {
                // the bar graph is drawn in paint()
                this.graph = (GOGraphModel) value;
                return this;
            }
            
            else if ( value instanceof Double ) {
	        // The string is then padded on the left to at least six characters, e.g. 3.5 gives
	        // "3.50" and then "  3.50"; longer strings stay as they are.
	        String str = df.format(value);
                while ( 6 > str.length() ) str = " " + str;
                value = str;
            }
	
            return super.getTableCellRendererComponent
                (table, value, isSelected, hasFocus, row, column);
        }

        public void paint( Graphics g ) {
            if ( null != graph ){
                final Dimension dim = getSize();
                // Counts are taken as percentages of the cell width: with a width of 200 and 30
                // associations, the blue bar is 60 pixels wide.
                final double awidth = (dim.getWidth()/100)*graph.getAssociationCount();
                final double rwidth = (dim.getWidth()/100)*graph.getRelationCount();

                Graphics2D g2 = (Graphics2D) g;
                // Selected rows get the selection colour cleared in behind the bars; unselected
                // rows paint nothing behind them.
                if ( isSel ) {
                    g2.setBackground( selectionBackground );
                    g2.clearRect( 0, 0, (int) dim.getWidth(), (int) dim.getHeight() );
                }
                g2.setRenderingHint( 
                    RenderingHints.KEY_ANTIALIASING, 
                    RenderingHints.VALUE_ANTIALIAS_ON);

                // Both bars start at x 0 and stop 2 pixels short of the bottom; blue is drawn over
                // red, so red shows only where the relation bar is longer.
                g2.setPaint( Color.RED );
                g2.fill( new Rectangle2D.Double
                    (0,0,rwidth,dim.getHeight()-2));
                
                g2.setPaint( Color.BLUE );
                g2.fill( new Rectangle2D.Double
                         (0,0,awidth,dim.getHeight()-2));
            }
            else
                super.paint(g);
        }
    }

    // COPY FROM JTABLE TO CLIPBOARD
    private void copyToClipboard() {
        logger.fine("Copying selected content to clipboard");
        if ( null != currentModel ) {
            // Refreshes the model's selection so the export reflects the rows selected now.
            updateSelection();
            StringSelection ss = new StringSelection(currentModel.toExportFormat());
            // The StringSelection is passed both as the contents and as the clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
        }
    }

    /**
     * Inverts the row selection by selecting the gaps around the old rows, which getSelectedRows
     * returns in ascending order. Example: in 6 rows with 1 and 3 selected, the result is 0, 2, 4
     * and 5.
     */
    public static void toggleSelection(JTable t) {
        int[] oldSelectedRows = t.getSelectedRows();

        // With nothing selected, the inverse is every row.
        if(oldSelectedRows.length == 0) { t.selectAll(); } 
        else {
            t.clearSelection();
            // All columns are selected so the inverted rows show as whole rows.
            t.setColumnSelectionInterval(0, t.getColumnCount()-1);
            
            int start = 0;
            // Rows before the first selected row; none when row 0 was selected.
            int end = oldSelectedRows[0]-1;
            if(start <= end) t.addRowSelectionInterval(start, end);
            
            int count = oldSelectedRows.length - 1;
            // Gaps between each pair of neighbours; adjacent selected rows give start > end and
            // add nothing.
            for(int i=0;i<count;i++){
                start = oldSelectedRows[i]+1;
                end = oldSelectedRows[i+1]-1;
                if(start <= end) t.addRowSelectionInterval(start, end);
            }
            
            // Rows after the last selected row, up to the end of the table.
            start = oldSelectedRows[oldSelectedRows.length-1]+1;
            end = t.getRowCount()-1;
            if(start <= end) t.addRowSelectionInterval(start, end);
        }
    }

    //////////////////////////////////
    //      CLONE METHOD
    //////////////////////////////////
    public Object clone() {
        // Does not call super.clone(); it builds a new panel through the main constructor, which
        // registers it with the cloned context and picks up that context's model.
        return new GOAnalysis((GOContext) context.clone());
    }
}
