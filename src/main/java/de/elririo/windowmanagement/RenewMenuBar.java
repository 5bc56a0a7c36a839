/*
 * Keeps the bar's menus sorted by section with a parallel list holding each menu's section at the
 * same index as the menu. addMenu finds the slot by a linear scan of that list, and removeMenu
 * drops both entries at the menu's component index, so the two stay aligned only while menus
 * change through these methods.
 */
package de.elririo.windowmanagement;

import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * A menu bar whose menus stand in sections 0 to 4, lower sections to the left.
 */
public class RenewMenuBar extends JMenuBar
{
	public static final int LAST_SECTION = 4;

	/**
	 * The section of each menu, in the order of the menus in the bar.
	 */
	private final ArrayList<Integer> _sections = new ArrayList<Integer>();

	public static void checkSection(int section) throws UnknownMenuSectionException
	{
		if (section < 0 || section > LAST_SECTION) {
			throw new UnknownMenuSectionException(section);
		}
	}

	/**
	 * Puts the menu after those already in its section and before those of higher sections.
	 */
	public void addMenu(JMenu menu, int section) throws UnknownMenuSectionException
	{
		checkSection(section);
		int index = 0;
		// Stops at the first menu of a higher section, e.g. with sections [0, 0, 4] and a new
		// section-0 menu the index runs 0, 1, 2 and stops at the 4.
		while (index < _sections.size() && _sections.get(index) <= section) {
			index++;
		}
		_sections.add(index, section);
		add(menu, index);
		revalidate();
	}

	public void removeMenu(JMenu menu)
	{
		int index = getComponentIndex(menu);
		if (index >= 0) {
			_sections.remove(index);
			remove(index);
			revalidate();
			repaint();
		}
	}
}
