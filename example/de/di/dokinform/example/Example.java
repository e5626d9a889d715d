/*
 * Reads the settings from an ini file, logs in to the archive, saves one subscription built from
 * those settings and lists the user's subscriptions. It then schedules a single task. That task's
 * executor writes the mail meta file and one recovery record into the recovery directory, then
 * stores the run's status document. A listener shuts the scheduler down once the task has
 * executed. After join returns, main reads the recovery file back with a spec built from the same
 * magic and separator and prints each record.
 */
package de.di.dokinform.example;

import de.di.dokinform.app.IniFileReader;
import de.di.dokinform.mailsender.Metafile;
import de.di.dokinform.mailsender.MetafileWriter;
import de.di.dokinform.notifyabo.DocWriter;
import de.di.dokinform.notifyabo.ELOConnector;
import de.di.dokinform.notifyabo.StatusDoc;
import de.di.dokinform.notifyabo.SubscriptionDoc;
import de.di.dokinform.recovery.Field;
import de.di.dokinform.recovery.LongField;
import de.di.dokinform.recovery.Record;
import de.di.dokinform.recovery.RecoveryFileReader;
import de.di.dokinform.recovery.RecoveryProgressHandler;
import de.di.dokinform.recovery.RecoveryReaderState;
import de.di.dokinform.recovery.RecoveryWriter;
import de.di.dokinform.recovery.StringField;
import de.di.dokinform.recovery.specs.RecordSpec;
import de.di.dokinform.recovery.specs.RecoverySpec;
import de.di.dokinform.scheduler.AbstractTask;
import de.di.dokinform.scheduler.Executor;
import de.di.dokinform.scheduler.Scheduler;
import de.di.dokinform.scheduler.Task;
import de.di.dokinform.scheduler.TaskListener;

import java.io.File;
import java.util.Date;

/**
 * Joins the parts: reads its settings, saves a subscription in the archive,
 * runs it once on the scheduler (a mail meta file, a recovery record and a
 * status document), then reads the recovery file back.
 */
public class Example {

	/** The task of one subscription */
	static class SubscriptionTask extends AbstractTask {
		/**
		 * The executor reads this back by casting each task it gets to this class.
		 */
		final SubscriptionDoc subscription;

		SubscriptionTask(SubscriptionDoc subscription) {
			this.subscription = subscription;
		}
	}

	public static void main(String[] args) throws Exception {
		// When no argument is given, the ini path defaults to example/example.ini, taken relative
		// to the working directory.
		IniFileReader ini = new IniFileReader(new File(args.length > 0 ? args[0] : "example/example.ini"));
		ini.parse();
		// The archive and subscription sections must exist: getSection gives null for an unknown
		// section, and keySet would then throw.
		System.out.println("Settings: " + ini.getSection("archive").keySet() + " " + ini.getSection("subscription").keySet());

		final ELOConnector connector = new ELOConnector();
		// The login comes first, because the writer, the listing and getUserName below all work
		// through this connector.
		connector.login(ini.getValue("archive", "url"), ini.getValue("archive", "user"), ini.getValue("archive", "password"));
		final DocWriter docWriter = new DocWriter(connector);

		SubscriptionDoc doc = new SubscriptionDoc();
		doc.setName(ini.getValue("subscription", "name"));
		// The owner is the logged-in user, the same user whose subscriptions are listed just after
		// the save.
		doc.setUser(connector.getUserName());
		doc.setWatchObjId(ini.getValue("subscription", "watchObjId"));
		doc.setRunPattern(ini.getValue("subscription", "runPattern"));
		doc.setAction(ini.getValue("subscription", "action"));
		doc.setMask(ini.getValue("subscription", "mask"));
		doc.setSubject(ini.getValue("subscription", "subject"));
		// The document carries no objId yet, so it is saved as a new subscription, and the listing
		// below shows it with the objId it was given.
		docWriter.writeSubscription(doc);
		for (SubscriptionDoc saved : connector.getSubscriptions(connector.getUserName())) {
			System.out.println("Subscription " + saved.getName() + " (objId " + saved.getObjId() + ") at "
					+ connector.getPath(saved.getObjId()) + ", runs " + saved.getRunPattern());
		}

		final File dir = new File(ini.getValue("recovery", "dir"));
		dir.mkdirs();
		final File recoveryFile = new File(dir, "example.recovery");
		// The magic is parsed as a plain decimal number, while Long.decode for the separator also
		// accepts hex with 0x or # and octal with a leading 0; both values go into the
		// RecoverySpec at the end so the reader accepts this file.
		final long magic = Long.parseLong(ini.getValue("recovery", "magic"));
		final long separator = Long.decode(ini.getValue("recovery", "separator"));
		final String recipients = ini.getValue("subscription", "recipients");

		final Scheduler scheduler = new Scheduler(new Executor() {
			public void execute(Task task) {
				// The cast holds because the only task added to this scheduler is a
				// SubscriptionTask.
				SubscriptionDoc subscription = ((SubscriptionTask) task).subscription;
				StatusDoc status = new StatusDoc();
				status.setName(subscription.getName() + "_status");
				status.setUser(subscription.getUser());
				// The same run time is stored in the status and, as milliseconds, in the recovery
				// record.
				status.setLastRun(new Date());
				// Any exception from the meta file or the recovery record sets the exit code
				// ERROR, and the status is still stored below.
				try {
					Metafile metafile = new Metafile();
					metafile.setSubject(subscription.getSubject());
					metafile.setRecipients(recipients);
					metafile.setBody("Documents below " + subscription.getWatchObjId() + " have changed.");
					new MetafileWriter().write(dir, metafile);
					System.out.println("Wrote " + new File(dir, "mailsender.meta"));

					// The finally block closes the writer even when a write fails, so the file is
					// released before the reader opens it at the end.
					RecoveryWriter writer = new RecoveryWriter(recoveryFile, false, magic);
					try {
						// The separator goes before the record, which is the layout the reader
						// expects ahead of each record.
						writer.writeLong(separator);
						Record record = new Record();
						// Type 1 and the field order, String then Long, match the record spec
						// registered under type 1 at the end.
						record.setType(1);
						record.addField(new StringField(subscription.getName())).addField(new LongField(status.getLastRun().getTime()));
						record.write(writer);
					} finally {
						writer.close();
					}
					// Reached only when the meta file was written and the recovery writer closed
					// without an exception.
					status.setExitCode(StatusDoc.NO_ERROR);
				} catch (Exception ex) {
					System.out.println("Run failed: " + ex);
					status.setExitCode(StatusDoc.ERROR);
				}
				// This is kept apart from the run's try, so a failure to store or read the status
				// is printed and finished() is still called.
				try {
					docWriter.writeStatus(status);
					StatusDoc stored = connector.getStatus(subscription.getUser(), subscription.getName());
					System.out.println("Status of " + subscription.getName() + ": exit code " + stored.getExitCode());
				} catch (Exception ex) {
					System.out.println("Status not stored: " + ex);
				}
				task.finished();
			}
		});
		SubscriptionTask task = new SubscriptionTask(doc);
		// The listener shuts the scheduler down once the task reports it has executed, so the
		// subscription runs only this once.
		task.addTaskListener(new TaskListener() {
			public void taskExecuted(Task t) {
				System.out.println("Task finished, shutting the scheduler down");
				scheduler.shutdown();
			}
		});
		// The task is registered under the subscription's run pattern, and start and join follow,
		// so the recovery file is read only after the scheduler has stopped.
		scheduler.addTask(doc.getRunPattern(), task);
		scheduler.start();
		scheduler.join();

		// The String field is essential and the Long field optional, so a record with the name
		// alone would still pass the check.
		RecoverySpec spec = new RecoverySpec(magic, separator)
				.addRecordSpec(1, new RecordSpec().addField(Field.Type.String, true).addField(Field.Type.Long, false));
		new RecoveryFileReader(new RecoveryProgressHandler() {
			public void setRecoveryProgress(float progress) {
			}

			public void handleRecord(Record record, RecoveryReaderState state) {
				// Broken records are printed too, marked by the reader state's exception flag.
				System.out.print("Recovered " + (state.exceptionOccured() ? "broken " : "") + record);
			}
		}).readRecoveryFile(recoveryFile, spec);
	}
}
