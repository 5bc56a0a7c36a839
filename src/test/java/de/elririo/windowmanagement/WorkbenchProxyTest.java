/*
 * Tests the workbench proxy, with every step run on the event thread. Each test starts from a
 * fresh proxy, and after each one the proxy is asked to close. The tests check that a frame exists
 * only after openGui and that menus, editors, views, static panels, status and listeners reach the
 * window. They also check that registrations made before openGui still take effect. Closing must
 * wait for every shutdown hook, and a later openGui must build a new frame that shows the same
 * menus and views.
 */
package de.elririo.windowmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.EmptyMultipleCDockableFactory;
import bibliothek.gui.dock.common.event.CControlListener;
import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class WorkbenchProxyTest
{
	/**
	 * JUnit builds a new instance for each test method, so each test has its own proxy.
	 */
	private final WorkbenchProxy _workbench = new WorkbenchProxy();
	private final DefaultSingleCDockable _view = new DefaultSingleCDockable("view", "View");
	/**
	 * Every editor the factory creates is recorded here in creation order, so a test can reach
	 * each one.
	 */
	private final List<DefaultMultipleCDockable> _editors = new ArrayList<DefaultMultipleCDockable>();
	/**
	 * Filled by the listener from recordAdded, in the order the dockables were added.
	 */
	private final List<CDockable> _added = new ArrayList<CDockable>();
	private final EmptyMultipleCDockableFactory<DefaultMultipleCDockable> _factory = new EmptyMultipleCDockableFactory<DefaultMultipleCDockable>() {
		public DefaultMultipleCDockable createDockable()
		{
			DefaultMultipleCDockable editor = new DefaultMultipleCDockable(this, "Editor");
			_editors.add(editor);
			return editor;
		}
	};

	/**
	 * Runs the job on the event thread, then the tasks that it posted there.
	 */
	private static void edt(ThrowingRunnable job) throws Exception
	{
		// Any throwable, checked ones included, is wrapped in an AssertionError, so invokeAndWait
		// reports it to the test thread as an InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Throwable failure) {
				throw new AssertionError(failure);
			}
		});
		// The empty second round waits until tasks the job posted with invokeLater have run, since
		// they are queued ahead of it.
		EventQueue.invokeAndWait(() -> {
		});
	}

	/**
	 * Records only additions and ignores the other three events.
	 */
	private CControlListener recordAdded()
	{
		return new CControlListener() {
			public void added(CControl control, CDockable dockable)
			{
				_added.add(dockable);
			}

			public void removed(CControl control, CDockable dockable)
			{
			}

			public void opened(CControl control, CDockable dockable)
			{
			}

			public void closed(CControl control, CDockable dockable)
			{
			}
		};
	}

	private static void closeWindow(JFrame frame)
	{
		// dispatchEvent runs the frame's closing listeners at once on this thread, as a click on
		// the close button would.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}

	@After
	public void closeGui() throws Exception
	{
		// Runs after every test, failed ones too, so no window stays open into the next test.
		edt(() -> _workbench.requestClose());
	}

	@Test
	public void openGuiShowsTheMainFrame() throws Exception
	{
		edt(() -> {
			// No frame exists before openGui.
			assertNull(_workbench.getMainFrame());
			_workbench.openGui();
			assertTrue(_workbench.getMainFrame().isShowing());
		});
	}

	@Test
	public void menusStandInSectionOrder() throws Exception
	{
		JMenu file = new JMenu("File"), edit = new JMenu("Edit"), help = new JMenu("Help");
		edt(() -> {
			_workbench.openGui();
			// Help goes to section 4, then File and Edit to section 0. Edit lands after File
			// because equal sections are skipped, which gives sections [0, 0, 4] and the order
			// File, Edit, Help.
			_workbench.registerMenu(help);
			_workbench.registerMenu(file, 0);
			_workbench.registerMenu(edit, 0);
			// 5 is past LAST_SECTION and must be rejected.
			assertThrows(UnknownMenuSectionException.class, () -> _workbench.registerMenu(new JMenu(), 5));
			Component[] menus = _workbench.getMainFrame().getJMenuBar().getComponents();
			assertEquals(Arrays.asList(file, edit, help), Arrays.asList(menus));
			_workbench.removeMenu(edit);
		});
		// The bar is read again in a new round, after the tasks posted during removal have run.
		edt(() -> assertEquals(Arrays.asList(file, help), Arrays.asList(_workbench.getMainFrame()
				.getJMenuBar().getComponents())));
	}

	@Test
	public void editorsOpenAndClose() throws Exception
	{
		edt(() -> {
			_workbench.openGui();
			_workbench.registerEditorFactory(_factory, "text");
			_workbench.newEditorWindow("text");
			// The second editor comes from a layout the test makes itself, so both ways of opening
			// an editor are covered. Both editors end up in _editors because each is built by the
			// factory.
			_workbench.addEditorWindow(_factory.create(), "text");
			assertEquals(2, _editors.size());
			for (DefaultMultipleCDockable editor : _editors) {
				assertTrue(editor.isVisible());
				_workbench.close(editor);
				// Closing detaches the editor from the control.
				assertNull(editor.getControl());
			}
		});
	}

	@Test
	public void viewOpensInTheModeOfItsPath() throws Exception
	{
		edt(() -> {
			_workbench.openGui();
			_workbench.addViewWindow(_view, ExtendedMode.MINIMIZED.getModeIdentifier());
			// The identifier path must bring the view back in that same mode.
			assertEquals(ExtendedMode.MINIMIZED, _view.getExtendedMode());
			_workbench.close(_view);
		});
		// Checked in a new round, after the tasks posted during close have run.
		edt(() -> assertNull(_view.getControl()));
	}

	@Test
	public void staticPanelAndStatusShow() throws Exception
	{
		JPanel panel = new JPanel();
		edt(() -> {
			_workbench.openGui();
			_workbench.addStaticPanel(panel);
			_workbench.showStatus("Ready");
			JFrame frame = _workbench.getMainFrame();
			assertTrue(SwingUtilities.isDescendingFrom(panel, frame));
			// The status label is the content pane's SOUTH component.
			BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
			assertEquals("Ready", ((JLabel) layout.getLayoutComponent(BorderLayout.SOUTH)).getText());
		});
	}

	@Test
	public void controlListenerHearsAView() throws Exception
	{
		edt(() -> {
			_workbench.openGui();
			_workbench.registerControlListener(recordAdded());
			_workbench.addViewWindow(_view, ExtendedMode.NORMALIZED.getModeIdentifier());
			// The listener was registered before the view, so the view is the only addition it
			// saw.
			assertEquals(Arrays.asList(_view), _added);
		});
	}

	@Test
	public void registrationsBeforeOpenGuiReachTheWindow() throws Exception
	{
		JPanel panel = new JPanel();
		edt(() -> {
			// Everything here is registered while there is no frame. The listener is registered
			// after the view, yet the test later expects it to have heard that view.
			_workbench.registerEditorFactory(_factory, "text");
			_workbench.addStaticPanel(panel);
			_workbench.addViewWindow(_view, ExtendedMode.NORMALIZED.getModeIdentifier());
			_workbench.registerControlListener(recordAdded());
		});
		// A garbage collection runs between registering and opening, and the registrations must
		// survive it.
		System.gc();
		edt(() -> _workbench.openGui());
		edt(() -> {
			assertTrue(_view.isVisible());
			assertTrue(SwingUtilities.isDescendingFrom(panel, _workbench.getMainFrame()));
			assertTrue(_added.contains(_view));
			// The factory registered before openGui must work afterwards.
			_workbench.newEditorWindow("text");
			assertTrue(_editors.get(0).isVisible());
		});
	}

	/**
	 * A shutdown hook whose answer a test can flip and which counts its exit calls.
	 */
	private static class Hook implements RenewShutdownHook
	{
		boolean _agrees;
		int _exits;

		Hook(boolean agrees)
		{
			_agrees = agrees;
		}

		public boolean canClose()
		{
			return _agrees;
		}

		public void exit()
		{
			_exits++;
		}
	}

	@Test
	public void closeWaitsForEveryHook() throws Exception
	{
		Hook agrees = new Hook(true), refuses = new Hook(false);
		JMenu file = new JMenu("File");
		JFrame[] frame = new JFrame[1];
		edt(() -> {
			_workbench.registerShutdownHook(agrees);
			_workbench.registerShutdownHook(refuses);
			_workbench.registerMenu(file);
			_workbench.addViewWindow(_view, ExtendedMode.NORMALIZED.getModeIdentifier());
			_workbench.openGui();
			frame[0] = _workbench.getMainFrame();
			// One hook still refuses, so this attempt must leave the window open and call no exit.
			closeWindow(frame[0]);
		});
		edt(() -> {
			assertSame(frame[0], _workbench.getMainFrame());
			// No hook exits while another refuses, not even the one that agreed.
			assertEquals(0, agrees._exits + refuses._exits);
			refuses._agrees = true;
			// Now both hooks agree, so this attempt must close the window.
			closeWindow(frame[0]);
		});
		edt(() -> {
			// Each hook's exit ran exactly once. The proxy then drops its frame, and the old frame
			// is disposed.
			assertEquals(1, agrees._exits);
			assertEquals(1, refuses._exits);
			assertNull(_workbench.getMainFrame());
			assertFalse(frame[0].isDisplayable());
			// Opening again must build a new frame.
			_workbench.openGui();
		});
		edt(() -> {
			JFrame second = _workbench.getMainFrame();
			assertNotSame(frame[0], second);
			// The menu and the view registered for the first window must appear in the second one
			// as well.
			assertSame(file, second.getJMenuBar().getMenu(0));
			assertTrue(_view.isVisible());
		});
	}
}
