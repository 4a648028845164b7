package com.bridanor.profriend.client.utility;

/**
 * Runs work off the calling thread.
 */
public class ThreadUtil
{
	/**
	 * Runs the task in a new daemon thread, so it does not keep the program
	 * alive.
	 */
	public static void runInThread(Runnable task)
	{
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}
}
