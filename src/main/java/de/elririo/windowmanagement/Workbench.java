/*
 * Declares what plug-ins use to fill the main window: menus placed by section, static panels, a
 * status line, editors, views and listeners on the docking control. Editors are multiple dockables
 * built by the factory registered under an ID, so registerEditorFactory must come before that ID
 * is used. Views are single dockables, each shown in a chosen mode.
 */
package de.elririo.windowmanagement;

import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.MultipleCDockable;
import bibliothek.gui.dock.common.MultipleCDockableFactory;
import bibliothek.gui.dock.common.MultipleCDockableLayout;
import bibliothek.gui.dock.common.SingleCDockable;
import bibliothek.gui.dock.common.event.CControlListener;
import bibliothek.gui.dock.common.event.CFocusListener;
import bibliothek.gui.dock.common.event.CKeyboardListener;
import bibliothek.gui.dock.common.event.CVetoClosingListener;
import bibliothek.util.Path;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * What plug-ins call on the workbench to fill the main window.
 */
public interface Workbench
{
	JFrame getMainFrame();

	void showStatus(String status);

	void addStaticPanel(JPanel panel);

	/**
	 * The factory registered under factoryID turns the layout into the editor that is shown.
	 */
	void addEditorWindow(MultipleCDockableLayout editor, String factoryID);

	/**
	 * Like addEditorWindow, but the layout is a new blank one from that factory.
	 */
	void newEditorWindow(String factoryID);

	void registerControlListener(CControlListener listener);

	void registerFocusListener(CFocusListener listener);

	void registerVetoClosingListener(CVetoClosingListener listener);

	void registerKeyboardListener(CKeyboardListener listener);

	void registerEditorFactory(MultipleCDockableFactory factory, String id);

	/**
	 * Puts the menu in the last section, 4.
	 */
	void registerMenu(JMenu menu);

	/**
	 * Throws for a section outside 0 to LAST_SECTION.
	 */
	void registerMenu(JMenu menu, int section) throws UnknownMenuSectionException;

	void removeMenu(JMenu menu);

	void close(MultipleCDockable dockable);

	void close(SingleCDockable dockable);

	/**
	 * Shows the view in the extended mode whose identifier is the path.
	 */
	void addViewWindow(DefaultSingleCDockable dockable, Path path);
}
