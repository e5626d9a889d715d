/*
 * Starts a Scheduler whose Executor records each task and calls its finished(), waits for the
 * "@once" task to run and its listener to be told, then checks that after shutdown the scheduler's
 * thread ends with nothing more executed.
 */
package de.di.dokinform.scheduler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SchedulerTest {

	@Test
	public void runsAMatchingTaskAndNotifiesItsListener() throws Exception {
		final BlockingQueue<Task> executed = new ArrayBlockingQueue<Task>(2);
		final BlockingQueue<Task> finished = new ArrayBlockingQueue<Task>(2);
		Scheduler scheduler = new Scheduler(new Executor() {
			public void execute(Task task) {
				executed.add(task);
				task.finished();
			}
		});
		AbstractTask task = new AbstractTask() {
		};
		task.addTaskListener(new TaskListener() {
			public void taskExecuted(Task t) {
				finished.add(t);
			}
		});
		scheduler.addTask("@once", task);
		// This pattern matches only at 00:00 on 1 January, so the test expects it not to run; the
		// final poll checks that nothing else reached the executor.
		scheduler.addTask("0 0 1 1 *", new AbstractTask() {
		});
		scheduler.start();

		assertSame(task, executed.poll(10, TimeUnit.SECONDS));
		assertSame(task, finished.poll(1, TimeUnit.SECONDS));
		scheduler.shutdown();
		scheduler.join(10000);
		assertFalse(scheduler.isAlive());
		assertSame(null, executed.poll());
	}
}
