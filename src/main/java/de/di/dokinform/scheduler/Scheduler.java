/*
 * Background thread that wakes about every five seconds. When a new minute has begun, it holds the
 * lock and passes each registered task whose pattern matches the current time to the executor.
 * addTask parses the pattern string before storing the task. shutdown() ends the loop once the
 * current sleep finishes.
 */
package de.di.dokinform.scheduler;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

public class Scheduler extends Thread {
	private Executor executor;
	private LinkedList<Task> taskList = new LinkedList<Task>();
	private Semaphore mutex = new Semaphore(1);
	
	private enum State {
		Running,
		Finished
	};

	private volatile State state;
	private long lastRunTime = 0;

	public Scheduler(Executor exec) {
		this.executor = exec;
	}

	public void run() {
		state = State.Running;
		Calendar c = Calendar.getInstance();		

		while (state == State.Running) {
			c.setTimeInMillis(System.currentTimeMillis());
			// Check once in each calendar minute
			if (c.getTimeInMillis() / 60000 != lastRunTime / 60000) {
				lastRunTime = c.getTimeInMillis();
				// Prevent MT concurrency failures on addTask() 
				{
					boolean locked = false;
					// Retries until the lock is held, since lock() reports an interrupted wait as
					// false.
					while (!locked) { locked = lock(); }
				}
				
				for (Task t : taskList) {
					if (t.getPattern().match(c)) {
						executor.execute(t);	
					}
				}
				
				unlock();
			}
			
			try { sleep(5 * 1000); }
			catch (InterruptedException e) {/*ignore*/}
		}
	}
	
	public boolean lock() {
		try {
			mutex.acquire();
			return true;
		} catch (InterruptedException intex) {
			return false;
		}
	}
	
	public void unlock() {
		mutex.release();			
	}

	public void addTask(String pattern, Task t) throws PatternException {
		SchedulerPattern p = new SchedulerPattern(pattern);
		
		t.setPattern(p);
		taskList.add(t);
	}
	
	public void clearTasks() {
		taskList.clear();
	}
	
	public void shutdown() {
		this.state = State.Finished;
	}
}
