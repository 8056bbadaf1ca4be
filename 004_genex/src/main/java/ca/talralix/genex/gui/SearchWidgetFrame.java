/*
 * Shows a modal search dialog for one PropertyNode: a DSTree of the node on the left of a split
 * pane, and a DSSearchPanel built from that tree on the right. The name button renames the search
 * panel's root PredicateNode, and Commit asks the panel to build its request. Close either
 * disposes the dialog or, when the dialog was started from main, ends the JVM. main loads a
 * DSContext from a properties file, resolves a fixed RDF class to a ClassPeer and opens the dialog
 * on a new root node for it. The three adapter classes at the end forward button events to the
 * dialog's handlers.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.proto.DSContext;
import ca.talralix.genex.rdf.proto.DefaultDSContext;
import ca.talralix.genex.rdf.proto.PredicateNode;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class SearchWidgetFrame extends JDialog {

  private static
  Logger logger = Logger.getLogger( SearchWidgetFrame.class.getName()); 

  DSTree explorerTree = null;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanelCenter = new JPanel();
  JSplitPane jSplitPane1 = new JSplitPane();
  JPanel jPanelRightCenter = new JPanel();
  JPanel jPanelLeftCenter = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanelRightSouth = new JPanel();
  JPanel jPanelRightNorth = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanelRightWest = new JPanel();
  JPanel jPanelRightEast = new JPanel();
  DSSearchPanel searchPanel = null;
  JScrollPane jScrollPane1 = new JScrollPane();
  BorderLayout borderLayout4 = new BorderLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton jButtonName = new JButton();
  JPanel jPanel5 = new JPanel();
  JButton jButtonGo = new JButton();
  JButton jButtonClose = new JButton();

  public SearchWidgetFrame(PropertyNode node) {
    // The cast selects the JDialog constructor that takes a Frame owner. With no owner, Swing uses
    // a shared hidden frame, and the true flag makes the dialog modal.
    super((JFrame)null, "Search criteria", true);

    // Any failure while building the tree, the panel or the layout is only printed, which can
    // leave the dialog partly built.
    try {
      explorerTree  = new DSTree(node, true);
      searchPanel = new DSSearchPanel(explorerTree);

      jbInit();

      // This runs after jbInit, which puts the "(name)" placeholder on this button, so the root's
      // real name replaces it.
      jButtonName.setText( searchPanel.getRoot().getName());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }




  /**
   * Every instance shares this flag. main sets it so that closing the window or pressing Close
   * exits the program instead of only disposing the dialog.
   */
  static boolean isMainClass = false;
  public static void main(String[] args) throws Exception {
    isMainClass = true;

    // The context is built as rdf/proto3/Startup builds it: from etc/ds4.properties or the file
    // named by the one argument.
    if (1 != args.length) args = new String[] {"etc/ds4.properties"};
    Properties props = new Properties();
    props.load(new FileInputStream(args[0]));
    DSContext dsc = new DefaultDSContext(props);

    String ocString = "http://sage.talralix.ca/plone/xml/rdfs/GO#Term";

    // A null peer means the endpoint has no peer for this class, so there is no root node to open.
    ClassPeer cp = dsc.getEndpoint().getClassPeer( ocString);
    if (null == cp) throw new RuntimeException( "Could not locate ClassPeer for " +ocString);
    PropertyNode root = dsc.createPropertyNode( cp);



    SearchWidgetFrame searchWidgetFrame = new SearchWidgetFrame(root);
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // This is the size jbInit set, 462 by 424. On a 1280 by 1024 screen the dialog lands at
    // ((1280-462)/2, (1024-424)/2) = (409, 300). When a dimension is clamped to the screen size,
    // that coordinate becomes 0.
    Dimension frameSize = searchWidgetFrame.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    searchWidgetFrame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    // The dialog is modal, so this call blocks until the dialog is closed.
    searchWidgetFrame.setVisible(true);



  }




  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    // In a horizontal split, TOP is the left side and BOTTOM is the right, so the tree goes on the
    // left and the search panel on the right.
    jSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    jSplitPane1.setOpaque(true);
    jPanelCenter.setLayout(borderLayout2);
    jPanelRightCenter.setLayout(borderLayout3);
    jPanelLeftCenter.setLayout(borderLayout4);
    jPanelRightNorth.setLayout(gridBagLayout1);
    jButtonName.setFont(new Font("Dialog", Font.PLAIN, 12));
    jButtonName.setForeground(Color.blue);
    jButtonName.setHorizontalAlignment(SwingConstants.LEFT);
    jButtonName.setMargin(new Insets(1, 1, 1, 1));
    jButtonName.setText("(name)");
    jButtonName.addActionListener(new SearchWidgetFrame_jButtonName_actionAdapter(this));
    jButtonGo.setText("Commit");
    jButtonGo.addActionListener(new SearchWidgetFrame_jButtonGo_actionAdapter(this));
    jButtonClose.setSelected(false);
    jButtonClose.setText("Close");
    jButtonClose.addActionListener(new SearchWidgetFrame_jButtonClose_actionAdapter(this));
    // Closing from the window frame disposes the dialog, and processWindowEvent adds the exit for
    // the case started from main.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    this.getContentPane().add(jPanel2, BorderLayout.WEST);
    this.getContentPane().add(jPanel3, BorderLayout.EAST);
    this.getContentPane().add(jPanel4, BorderLayout.SOUTH);
    this.getContentPane().add(jPanelCenter, BorderLayout.CENTER);
    jPanelCenter.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jPanelRightCenter, JSplitPane.BOTTOM);
    jPanelRightCenter.add(jPanelRightSouth, BorderLayout.SOUTH);
    jPanelRightCenter.add(jPanelRightNorth, BorderLayout.NORTH);
    jSplitPane1.add(jPanelLeftCenter, JSplitPane.TOP);
    jPanelLeftCenter.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(explorerTree, null);
    jPanelRightCenter.add(jPanelRightWest, BorderLayout.WEST);
    jPanelRightCenter.add(jPanelRightEast, BorderLayout.EAST);
    jPanelRightCenter.add(searchPanel, BorderLayout.CENTER);
    // The name button sits on row 1, stretched across the width, under the Commit and Close
    // buttons on row 0.
    jPanelRightNorth.add(jButtonName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanelRightNorth.add(jPanel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(jButtonGo, null);
    jPanel5.add(jButtonClose, null);
    jSplitPane1.setDividerLocation(100);
    this.setSize(new Dimension(462, 424));
  }

  protected void processWindowEvent(WindowEvent e) {
    // The superclass handles the event first, so the default close operation is applied before any
    // exit.
    super.processWindowEvent(e);
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      if (isMainClass) {
        System.exit(0);
      }
    }
  }

  void jButtonGo_actionPerformed(ActionEvent e) {
    searchPanel.buildRequest();
  }

  /**
   * Cancelling the input dialog returns null and leaves the name unchanged. An empty string is
   * accepted as a new name.
   */
  void jButtonName_actionPerformed(ActionEvent e) {
    PredicateNode root = searchPanel.getRoot();

    String name = root.getName();
    String newName = JOptionPane.showInputDialog( "Give new name for this constraint:", name);
    if (null != newName) {
      root.setName( newName);
      jButtonName.setText( newName);
    }
  }

  void jButtonClose_actionPerformed(ActionEvent e) {
    if (isMainClass) {
      System.exit(0);
    } else {
      dispose();
    }
  }
}



/**
 * Each adapter holds its dialog and passes every action event to one package-private handler on
 * it.
 */
class SearchWidgetFrame_jButtonGo_actionAdapter implements java.awt.event.ActionListener {
  SearchWidgetFrame adaptee;

  SearchWidgetFrame_jButtonGo_actionAdapter(SearchWidgetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonGo_actionPerformed(e);
  }
}

class SearchWidgetFrame_jButtonName_actionAdapter implements java.awt.event.ActionListener {
  SearchWidgetFrame adaptee;

  SearchWidgetFrame_jButtonName_actionAdapter(SearchWidgetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonName_actionPerformed(e);
  }
}

class SearchWidgetFrame_jButtonClose_actionAdapter implements java.awt.event.ActionListener {
  SearchWidgetFrame adaptee;

  SearchWidgetFrame_jButtonClose_actionAdapter(SearchWidgetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonClose_actionPerformed(e);
  }
}
