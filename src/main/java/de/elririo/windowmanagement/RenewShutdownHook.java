/*
 * Lets a component veto the main window's closing and clean up afterwards.
 */
package de.elririo.windowmanagement;

/**
 * Asked before the main window closes; exit() is called once every hook agrees.
 */
public interface RenewShutdownHook
{
	boolean canClose();

	void exit();
}
