/*
 * Starts a workbench on the event thread. It registers, in order, an editor factory under "text",
 * a File menu in section 0 and a notes view, then opens the window and sets the status.
 */
package de.elririo.windowmanagement;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.EmptyMultipleCDockableFactory;
import bibliothek.gui.dock.common.mode.ExtendedMode;

import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Does a plug-in's part: a factory of text editors, a File menu whose New item opens one, and a
 * view. Closing the window ends the program.
 */
public class WorkbenchExample
{
	public static void main(String[] args)
	{
		// Swing components are built and changed only on the event dispatch thread.
		EventQueue.invokeLater(() -> {
			WorkbenchProxy workbench = new WorkbenchProxy();
			workbench.registerEditorFactory(new EmptyMultipleCDockableFactory<DefaultMultipleCDockable>() {
				public DefaultMultipleCDockable createDockable()
				{
					return new DefaultMultipleCDockable(this, "Text", new JScrollPane(new JTextArea()));
				}
			}, "text");
			JMenu file = new JMenu("File");
			// "text" must match the ID the factory was registered under, or New finds no factory.
			file.add("New").addActionListener(event -> workbench.newEditorWindow("text"));
			try {
				workbench.registerMenu(file, 0);
			} catch (UnknownMenuSectionException unknown) {
				unknown.printStackTrace();
			}
			workbench.addViewWindow(new DefaultSingleCDockable("notes", "Notes", new JLabel(
					"File > New opens a text editor.")), ExtendedMode.NORMALIZED.getModeIdentifier());
			workbench.openGui();
			workbench.showStatus("Ready");
		});
	}
}
