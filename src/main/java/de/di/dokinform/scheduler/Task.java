/*
 * Contract for schedulable work that carries its parsed pattern and accepts listeners for
 * completion.
 */
package de.di.dokinform.scheduler;

public interface Task {

	public void addTaskListener(TaskListener listener);
	public void removeTaskListener(TaskListener listener);
	
	public void finished();
	
	public void setPattern(SchedulerPattern pattern);
	public SchedulerPattern getPattern();
}
