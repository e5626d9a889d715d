/*
 * Holds the outcome of a subscription's last run: name, user, time and exit code. It converts to
 * and from Properties under "status." keys, the form in which it is stored as a text document.
 */
package de.di.dokinform.notifyabo;

import java.util.Date;
import java.util.Properties;

public class StatusDoc {
	private String name;
	private String user;
	private Date lastRun;
	private int exitCode;
	/**
	 * An exitCode that is never set stays 0, which equals NO_ERROR.
	 */
	public static final int NO_ERROR = 0;
	public static final int COM_ERROR = 1;
	public static final int FOLDER_MISSING = 2;
	public static final int MAIL_ERROR = 3;
	public static final int ERROR = 99;
	public static final int NOT_RUN_YET = 100;

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Date getLastRun() {
		return this.lastRun;
	}

	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	public int getExitCode() {
		return this.exitCode;
	}

	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}

	/**
	 * user and name must be non-null, because Properties rejects null values. lastRun is written
	 * as epoch milliseconds and left out when null.
	 */
	public Properties asProperties() {
		Properties props = new Properties();
		props.setProperty("status.User", this.user);
		props.setProperty("status.Name", this.name);
		props.setProperty("status.ExitCode", Integer.toString(this.exitCode));
		if (this.lastRun != null) {
			props.setProperty("status.LastRun", Long.toString(this.lastRun
					.getTime()));
		}
		return props;
	}

	/**
	 * Name and user are required and non-empty. LastRun and ExitCode are optional, and unparseable
	 * values are dropped silently, leaving null and 0. For example, "status.ExitCode=abc" reads as
	 * NO_ERROR.
	 */
	public static StatusDoc fromProperties(Properties props)
			throws IllegalArgumentException {
		StatusDoc doc = new StatusDoc();
		doc.name = props.getProperty("status.Name");
		if ((doc.name == null) || (doc.name.length() == 0))
			throw new IllegalArgumentException(
					"Missing name for status document");
		doc.user = props.getProperty("status.User");
		if ((doc.user == null) || (doc.user.length() == 0)) {
			throw new IllegalArgumentException(
					"Missing user for status document");
		}
		if (props.containsKey("status.LastRun")) {
			try {
				long l = Long.parseLong(props.getProperty("status.LastRun"));
				Date d = new Date();
				d.setTime(l);
				doc.setLastRun(d);
			} catch (Exception e) {
			}
		}
		if (props.containsKey("status.ExitCode")) {
			try {
				doc.exitCode = Integer.parseInt(props
						.getProperty("status.ExitCode"));
			} catch (NumberFormatException e) {
			}
		}
		return doc;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
