/*
 * Builds the single application window: a frame with a File menu, a tool bar and a desktop pane in
 * which internal frames are opened. instance() creates the window on its first call, and the
 * constructor shows it at once. The menu items and the tool-bar button share one listener, which
 * reads the action command and then calls addFrame, calls quit or logs a warning. addFrame wraps
 * any component in an InternalFrame, adds it to the desktop and tries to make it the active frame.
 */
package ca.talralix.genex.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class DSDesktop
{
	/**
	 * Used by the listener and by quit to log each command received and the shutdown.
	 */
	protected static final Logger logger = Logger.getLogger(DSDesktop.class.getName());

	private final JDesktopPane jDesktopPane;

	/**
	 * These constants serve both as the label or tool tip of each control and as its action
	 * command, and the listener compares the received command against these same objects.
	 */
	private final String QUIT = "Quit";
	private final String SAVE = "Save";
	private final String NEW_FRAME = "New Frame";

	/**
	 * Shared by every menu item and by the tool-bar button; a command that matches none of the
	 * three constants is only logged.
	 */
	private final ActionListener AL
            = new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        String command = e.getActionCommand();
                        logger.info("Command: " + command);

                        if (command == SAVE)
                            logger.warning("The command 'Save' is not yet implemented!");
                        else if (command == NEW_FRAME)
                            addFrame("Empty Frame", new JLabel("This frame is emply!"));
                        else if (command == QUIT)
                            DSDesktop.quit();
                        else
                            logger.warning("Command not found: " + command);
                    }
                };

	//========== INNERCLASS ==========//
	public static class InternalFrame extends JInternalFrame
	{
		private static final int XOFFSET = 10, YOFFSET = 10;
		/**
		 * Counts InternalFrame constructions across the whole program and is never decreased, so
		 * closed frames free no slot and each new frame sits 10 pixels further right and down than
		 * the last, e.g. the third at (30, 30).
		 */
		private static int openFrameCount = 0;
		
		private InternalFrame(String title, Component c)
		{
			// The frame is resizable, closable, maximizable and iconifiable.
			super(title, true, true, true, true);
			openFrameCount++;
			setLocation(XOFFSET * openFrameCount, YOFFSET * openFrameCount);
			// This size is provisional: addFrame packs the frame to its content's preferred size
			// afterwards.
			setSize(100, 100);
			getContentPane().add(c);
		}
	}

	//========== STATIC ==========//
	private static DSDesktop instance = null;

	public static DSDesktop instance()
	{
		// Created lazily on the first call, which also builds and shows the window.
		if (instance == null)
			instance = new DSDesktop();

		return instance;
	}

	//========== CONSTRUCTOR BLOCK ==========//
	private DSDesktop()
	{
		jDesktopPane = new JDesktopPane();
	    // We now want to set up our user interface:
        JFrame jFrame = new JFrame("DiscoverySpace");
        jFrame.setJMenuBar(createMenuBar());
        // The tool bar goes north and the desktop pane takes the remaining centre area.
        jFrame.getContentPane().add(createToolBar(), BorderLayout.NORTH);
        jFrame.getContentPane().add(jDesktopPane, BorderLayout.CENTER);
        
        // Closing the main window ends the JVM, the same as the Quit command.
        jFrame.setDefaultCloseOperation(jFrame.EXIT_ON_CLOSE);
        jFrame.setLocation(200, 50);
        jFrame.setSize(600, 900);
        jFrame.show();
	}

	//========== PUBLIC METHODS ==========//
	
	public JDesktopPane getDesktopPane()
	{
		return this.jDesktopPane;
	}
	
	/**
	 * Creates the tool bar with a button for opening a new frame.
	**/
	private JToolBar createToolBar()
	{
		JToolBar jToolBar = new JToolBar();
        jToolBar.setRollover(true);
        JButton jButton = new JButton();
       
        jButton.addActionListener(AL);
        jButton.setActionCommand(NEW_FRAME);
        jButton.setToolTipText(NEW_FRAME);
        // The icon is loaded from the classpath root under /icons, so that resource must be
        // packaged with the application.
        jButton.setIcon(new ImageIcon(getClass().getResource("/icons/refseq16.gif")));
        jToolBar.add(jButton);
        
        return jToolBar;
	}
	
	private JMenuBar createMenuBar()
	{
		JMenu jMenu_File = new JMenu("File");
       
        jMenu_File.setMnemonic(KeyEvent.VK_F);
        
        JMenuItem jMenuItem = new JMenuItem(SAVE);
        jMenuItem.setActionCommand(SAVE);
        jMenuItem.addActionListener(AL);
        jMenuItem.setMnemonic(KeyEvent.VK_S);
        // Ctrl+S and Ctrl+Q fire the items without opening the menu; the mnemonics work while it
        // is open.
        jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        jMenu_File.add(jMenuItem);

        jMenuItem = new JMenuItem(QUIT);
        jMenuItem.setActionCommand(QUIT);
        jMenuItem.addActionListener(AL);
        jMenuItem.setMnemonic(KeyEvent.VK_Q);
        jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        jMenu_File.add(jMenuItem);
                
        JMenuBar jMenuBar = new JMenuBar();
        jMenuBar.add(jMenu_File);
        return jMenuBar;
	}
	
	protected static void quit()
	{			
		logger.info("Shutting down DISCOVERYspace");
		// Exits with status 0 without disposing any frames or asking about unsaved work.
		System.exit(0);
	}	
	
	public JInternalFrame addFrame(String title, Component c)
	{
		JInternalFrame frame = new InternalFrame(title, c);
		// pack replaces the 100x100 size set in the constructor with the content's preferred size.
		frame.pack();
		frame.show();
		jDesktopPane.add(frame);
		try
		{
			// Makes the new frame the active one; if a listener vetoes this, the frame stays open
			// but unselected.
			frame.setSelected(true);
		}
		catch(PropertyVetoException e)
		{
			// just ignore this!
		}
		return frame;
	}
}
