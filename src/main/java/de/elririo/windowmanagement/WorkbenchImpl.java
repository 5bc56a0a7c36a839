/*
 * Builds the main window around one docking control. The constructor installs the given menu bar
 * and places static panels, the control's content area and the status label in a border layout,
 * then shows the frame. Editor, view and listener calls go straight to the control, and menu calls
 * go to the menu bar. destroy() removes the views, destroys the control and disposes the frame.
 */
package de.elririo.windowmanagement;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.MultipleCDockable;
import bibliothek.gui.dock.common.MultipleCDockableFactory;
import bibliothek.gui.dock.common.MultipleCDockableLayout;
import bibliothek.gui.dock.common.SingleCDockable;
import bibliothek.gui.dock.common.event.CControlListener;
import bibliothek.gui.dock.common.event.CFocusListener;
import bibliothek.gui.dock.common.event.CKeyboardListener;
import bibliothek.gui.dock.common.event.CVetoClosingListener;
import bibliothek.gui.dock.common.mode.ExtendedMode;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * The real main window: the docking area in the centre, static panels above it and a status line
 * below.
 */
public class WorkbenchImpl implements Workbench
{
	private final RenewMenuBar _menuBar;
	private final JFrame _frame;
	private final CControl _control;
	/**
	 * Keeps its default FlowLayout, so static panels line up left to right.
	 */
	private final JPanel _staticPanels = new JPanel();
	/**
	 * A single space rather than an empty text, so the label keeps a line's height before any
	 * status is set.
	 */
	private final JLabel _status = new JLabel(" ");

	public WorkbenchImpl(RenewMenuBar menuBar, JFrame frame)
	{
		_menuBar = menuBar;
		_frame = frame;
		_control = new CControl(frame);
		frame.setJMenuBar(menuBar);
		// JFrame.add goes to the content pane, whose default layout is BorderLayout, so these
		// constraints apply.
		frame.add(_staticPanels, BorderLayout.NORTH);
		frame.add(_control.getContentArea(), BorderLayout.CENTER);
		frame.add(_status, BorderLayout.SOUTH);
		frame.setSize(800, 600);
		// The window is already visible when the constructor returns.
		frame.setVisible(true);
	}

	public JFrame getMainFrame()
	{
		return _frame;
	}

	public void showStatus(String status)
	{
		_status.setText(status);
	}

	public void addStaticPanel(JPanel panel)
	{
		_staticPanels.add(panel);
		_staticPanels.revalidate();
	}

	public void addEditorWindow(MultipleCDockableLayout editor, String factoryID)
	{
		// The factory must already be registered under factoryID.
		MultipleCDockableFactory factory = _control.getMultipleDockableFactory(factoryID);
		// read builds a new dockable from the layout, so the layout has to suit this factory.
		MultipleCDockable dockable = factory.read(editor);
		// The dockable joins the control before setVisible(true), because showing needs a control.
		_control.addDockable(dockable);
		dockable.setVisible(true);
	}

	public void newEditorWindow(String factoryID)
	{
		// A new editor is a blank layout sent through addEditorWindow, so new and restored editors
		// take one path.
		addEditorWindow(_control.getMultipleDockableFactory(factoryID).create(), factoryID);
	}

	public void registerControlListener(CControlListener listener)
	{
		_control.addControlListener(listener);
	}

	public void registerFocusListener(CFocusListener listener)
	{
		_control.addFocusListener(listener);
	}

	public void registerVetoClosingListener(CVetoClosingListener listener)
	{
		_control.addVetoClosingListener(listener);
	}

	public void registerKeyboardListener(CKeyboardListener listener)
	{
		_control.addKeyboardListener(listener);
	}

	public void registerEditorFactory(MultipleCDockableFactory factory, String id)
	{
		_control.addMultipleDockableFactory(id, factory);
	}

	public void registerMenu(JMenu menu)
	{
		try {
			_menuBar.addMenu(menu, RenewMenuBar.LAST_SECTION);
		} catch (UnknownMenuSectionException unknown) {
			// LAST_SECTION is 4, which always passes checkSection, so this can only signal a
			// broken invariant.
			throw new AssertionError(unknown);
		}
	}

	public void registerMenu(JMenu menu, int section) throws UnknownMenuSectionException
	{
		_menuBar.addMenu(menu, section);
	}

	public void removeMenu(JMenu menu)
	{
		_menuBar.removeMenu(menu);
	}

	public void close(MultipleCDockable dockable)
	{
		_control.removeDockable(dockable);
	}

	public void close(SingleCDockable dockable)
	{
		_control.removeDockable(dockable);
	}

	public void addViewWindow(DefaultSingleCDockable dockable, Path path)
	{
		_control.addDockable(dockable);
		dockable.setVisible(true);
		// The mode is set last, once the view is visible. new ExtendedMode(path) takes the path as
		// its identifier, so MINIMIZED's identifier gives back MINIMIZED.
		dockable.setExtendedMode(new ExtendedMode(path));
	}

	/**
	 * Removes the views first, since a destroyed control keeps its dockables and the next main
	 * window adds the same views to its own control.
	 */
	public void destroy()
	{
		// Iterates over a copy, because removeDockable changes the register's live collection
		// during the loop.
		for (SingleCDockable view : new ArrayList<SingleCDockable>(_control.getRegister()
				.getSingleDockables())) {
			_control.removeDockable(view);
		}
		_control.destroy();
		// After dispose the frame is no longer displayable.
		_frame.dispose();
	}
}
