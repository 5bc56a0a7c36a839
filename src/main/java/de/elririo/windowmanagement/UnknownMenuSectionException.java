/*
 * Checked exception whose message carries the rejected section number.
 */
package de.elririo.windowmanagement;

/**
 * Thrown for a menu section that the menu bar does not have.
 */
public class UnknownMenuSectionException extends Exception
{
	public UnknownMenuSectionException(int section)
	{
		super("Unknown menu section: " + section);
	}
}
