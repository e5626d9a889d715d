/*
 * Callback the scheduler hands each task whose pattern matches the current minute.
 */
package de.di.dokinform.scheduler;

public interface Executor {
	
	public void execute(Task task);
}
