/*
 * Stands in front of a Swing docking workbench so callers can register menus, editor factories,
 * listeners, panels and views whether or not a window is open. While there is no GUI, most
 * registrations are held in local collections; openGui builds a WorkbenchImpl with a new frame and
 * menu bar and replays the held items onto it on the event dispatch thread. While the GUI is open,
 * calls pass straight through to that workbench. Menus and shutdown hooks are recorded in every
 * mode. Closing the frame runs requestClose, which consults the hooks, destroys the workbench and
 * returns the proxy to headless mode, so a later openGui builds a new one.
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

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * This proxy keeps all state of the workbench, even in headless mode.
 */
public class WorkbenchProxy implements Workbench
{

	/**
	 * Entries compare by the contents of their name string.
	 */
	private class ToolbarEntry
	{
		protected String _name;
		protected Map<AbstractButton, Component> _buttonBoxMap;
		protected boolean _immediatelyVisible;

		ToolbarEntry(String name, Map<AbstractButton, Component> buttonBoxMap, boolean immediatelyVisible)
		{
			_name = name;
			_buttonBoxMap = buttonBoxMap;
			_immediatelyVisible = immediatelyVisible;
		}

		@Override
		public boolean equals(Object otherEntry)
		{
			if (otherEntry instanceof ToolbarEntry) {
				return ((ToolbarEntry) otherEntry)._name.equals(_name);
			}
			return false;
		}
	}

	/**
	 * True from openGui until a completed requestClose; each forwarding method reads it to choose
	 * between calling the workbench and buffering or ignoring the call.
	 */
	private boolean _fwithGui = false;
	private WorkbenchImpl _workbench;
	/**
	 * Keyed by factory ID, so a second registration under the same ID replaces the first before
	 * replay.
	 */
	private HashMap<String, MultipleCDockableFactory> _fFactoryMap = new HashMap<String, MultipleCDockableFactory>();
	/**
	 * Linked sets keep registration order for replay and ignore an item added twice.
	 */
	private LinkedHashSet<JPanel> _fPanelSet = new LinkedHashSet<JPanel>();
	/**
	 * Kept even while the GUI is open, so every newly built workbench gets the full menu bar.
	 */
	private ArrayList<MenuBarEntry> _fmenu = new ArrayList<MenuBarEntry>();
	private HashMap<DefaultSingleCDockable, Path> _fViewMap = new HashMap<DefaultSingleCDockable, Path>();
	private final ArrayList<RenewShutdownHook> _fShutdownHooks = new ArrayList<RenewShutdownHook>();
	private LinkedHashSet<CControlListener> _fControlListeners = new LinkedHashSet<CControlListener>();
	private LinkedHashSet<CFocusListener> _fFocusListeners = new LinkedHashSet<CFocusListener>();
	private LinkedHashSet<CVetoClosingListener> _fVetoListeners = new LinkedHashSet<CVetoClosingListener>();
	private LinkedHashSet<CKeyboardListener> _fKeyboardListeners = new LinkedHashSet<CKeyboardListener>();

	/**
	 * Returns null while no GUI is open.
	 */
	public JFrame getMainFrame()
	{
		if (_fwithGui) {
			return ensureWorkbenchInitialized().getMainFrame();
		} else {
			return null;
		}
	}

	public void showStatus(String status)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().showStatus(status);
		}
	}

	public void addStaticPanel(JPanel panel)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().addStaticPanel(panel);
		} else {
			_fPanelSet.add(panel);
		}
	}

	public void addEditorWindow(MultipleCDockableLayout editor, String factoryID)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().addEditorWindow(editor, factoryID);
		}
	}

	public void newEditorWindow(String factoryID)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().newEditorWindow(factoryID);
		}
	}

	public void registerControlListener(CControlListener listener)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().registerControlListener(listener);
		} else {
			_fControlListeners.add(listener);
		}
	}

	public void registerEditorFactory(MultipleCDockableFactory factory, String id)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().registerEditorFactory(factory, id);
		} else {
			_fFactoryMap.put(id, factory);
		}
	}

	public void registerMenu(JMenu menu)
	{
		// Without an explicit section the menu is recorded for the last section.
		_fmenu.add(new MenuBarEntry(menu, RenewMenuBar.LAST_SECTION));
		if (_fwithGui) {
			ensureWorkbenchInitialized().registerMenu(menu);
		}
	}

	public void registerMenu(JMenu menu, int section) throws UnknownMenuSectionException
	{
		// The section is checked before anything is recorded, so an invalid section leaves _fmenu
		// unchanged.
		RenewMenuBar.checkSection(section);
		_fmenu.add(new MenuBarEntry(menu, section));
		if (_fwithGui) {
			ensureWorkbenchInitialized().registerMenu(menu, section);
		}
	}

	public void removeMenu(JMenu menu)
	{
		// MenuBarEntry equality compares only the menu reference, so the section passed here is
		// irrelevant and the first entry holding this exact menu is removed.
		_fmenu.remove(new MenuBarEntry(menu, 0));
		// The GUI removal is deferred to the event dispatch thread, and the flag is read when the
		// task runs, not when removeMenu is called.
		EventQueue.invokeLater(() -> {
			if (_fwithGui) {
				ensureWorkbenchInitialized().removeMenu(menu);
			}
		});
	}

	public void close(MultipleCDockable dockable)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().close(dockable);
		}
	}

	public void close(SingleCDockable dockable)
	{
		// Unlike close(MultipleCDockable), this close is deferred, so it happens after the current
		// event has finished.
		EventQueue.invokeLater(() -> {
			if (_fwithGui) {
				ensureWorkbenchInitialized().close(dockable);
			}
		});
	}

	public void addViewWindow(DefaultSingleCDockable dockable, Path path)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().addViewWindow(dockable, path);
		} else {
			_fViewMap.put(dockable, path);
		}
	}

	protected synchronized void requestClose()
	{
		// Reached through the frame's closing handler, which always posts this call to the event
		// dispatch thread.
		assert EventQueue.isDispatchThread();
		if (!_fwithGui) {
			return;
		}
		// Hooks are asked in registration order. The first one that refuses stops the close and
		// keeps the GUI open; exit() is called only once every hook has agreed.
		for (RenewShutdownHook hook : _fShutdownHooks) {
			if (!hook.canClose()) {
				_fwithGui = true;
				return;
			}
		}
		for (RenewShutdownHook hook : _fShutdownHooks) {
			hook.exit();
		}
		// The workbench is destroyed before the reference is cleared, so the next openGui starts
		// from a new WorkbenchImpl and frame.
		_workbench.destroy();
		ensureWorkbenchFreed();
	}

	public void registerShutdownHook(RenewShutdownHook hook)
	{
		_fShutdownHooks.add(hook);
	}

	private synchronized WorkbenchImpl ensureWorkbenchInitialized()
	{
		if (_workbench == null) {
			// The bar is rebuilt from every recorded menu on each initialization.
			RenewMenuBar bar = new RenewMenuBar();
			for (MenuBarEntry e : _fmenu) {
				try {
					bar.addMenu(e._menu, e._section);
				} catch (UnknownMenuSectionException unknown) {
					// A menu with an unknown section is reported and skipped; the rest of the bar
					// is still built.
					unknown.printStackTrace();
				}
			}
			JFrame frame = new JFrame();
			addWindowListeners(frame);
			_workbench = new WorkbenchImpl(bar, frame);

			// Replay everything registered while no GUI was open
			EventQueue.invokeLater(new Runnable() {
				public void run()
				{
					for (Map.Entry<String, MultipleCDockableFactory> entry : _fFactoryMap
							.entrySet()) {
						_workbench.registerEditorFactory(entry.getValue(), entry.getKey());
					}
					for (CControlListener listener : _fControlListeners) {
						_workbench.registerControlListener(listener);
					}
					for (CFocusListener listener : _fFocusListeners) {
						_workbench.registerFocusListener(listener);
					}
					for (CVetoClosingListener listener : _fVetoListeners) {
						_workbench.registerVetoClosingListener(listener);
					}
					for (CKeyboardListener listener : _fKeyboardListeners) {
						_workbench.registerKeyboardListener(listener);
					}
					for (JPanel panel : _fPanelSet) {
						_workbench.addStaticPanel(panel);
					}
					// HashMap iteration order is unspecified, so views (and factories above) may
					// be added in a different order than registered.
					for (Map.Entry<DefaultSingleCDockable, Path> view : _fViewMap.entrySet()) {
						_workbench.addViewWindow(view.getKey(), view.getValue());
					}
				}
			});
		}
		return _workbench;
	}

	private void ensureWorkbenchFreed()
	{
		_workbench = null;
		_fwithGui = false;
	}

	public void openGui()
	{
		// The flag is set before initialization so registrations made from now on go to the
		// workbench instead of the buffers.
		_fwithGui = true;
		ensureWorkbenchInitialized();
	}

	public void registerFocusListener(CFocusListener listener)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().registerFocusListener(listener);
		} else {
			_fFocusListeners.add(listener);
		}
	}

	public void registerVetoClosingListener(CVetoClosingListener listener)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().registerVetoClosingListener(listener);
		} else {
			_fVetoListeners.add(listener);
		}
	}

	public void registerKeyboardListener(CKeyboardListener listener)
	{
		if (_fwithGui) {
			ensureWorkbenchInitialized().registerKeyboardListener(listener);
		} else {
			_fKeyboardListeners.add(listener);
		}
	}

	protected void addWindowListeners(JFrame frame)
	{
		// Keeps Swing from hiding or disposing the frame itself; closing is decided only by
		// requestClose and its hooks.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{
				// Posting to the event queue lets requestClose run on the dispatch thread after
				// the window event has finished.
				EventQueue.invokeLater(new Runnable() {
					public void run()
					{
						requestClose();
					}
				});
			}

			public void windowDeactivated(WindowEvent event)
			{
			}
		});
	}

	private class MenuBarEntry
	{
		protected JMenu _menu;
		protected int _section;

		MenuBarEntry(JMenu menu, int section)
		{
			_menu = menu;
			_section = section;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof MenuBarEntry) {
				// Identity, not equals, of the menu decides equality, so two different menus with
				// the same text stay separate entries.
				return ((MenuBarEntry) o)._menu == _menu;
			}
			return false;
		}
	}
}
