/*
 * Callback receiving a task once it reports that it has finished.
 */
package de.di.dokinform.scheduler;

public interface TaskListener {

	public void taskExecuted(Task task);
	
}
