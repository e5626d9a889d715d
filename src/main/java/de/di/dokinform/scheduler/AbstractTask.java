/*
 * Base task that stores the pattern the scheduler assigns and keeps listeners, which finished()
 * notifies with taskExecuted(this) in registration order.
 */
package de.di.dokinform.scheduler;

import java.util.LinkedList;

public abstract class AbstractTask implements Task {
	private SchedulerPattern pattern;
	private LinkedList<TaskListener> listeners = new LinkedList<TaskListener>();
	
	@Override
	public void addTaskListener(TaskListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTaskListener(TaskListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void finished() {
		notifyTaskExecuted();		
	}
	
	/**
	 * Listeners run on the caller's thread, and a listener added twice is notified twice.
	 */
	protected void notifyTaskExecuted() {
		for (TaskListener listener : listeners) {
			listener.taskExecuted(this);
		}
	}
	
	@Override
	public void setPattern(SchedulerPattern p) {
		pattern = p;		
	}
	
	@Override
	public SchedulerPattern getPattern() {
		return pattern;
	}

}
