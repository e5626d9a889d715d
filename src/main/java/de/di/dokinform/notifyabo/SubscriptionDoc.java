/*
 * Describes one subscription: what to watch (watchObjId, mask, recursive), when to run
 * (runPattern), what to do (action, subject), and who owns it. It converts to and from Properties
 * under "doc." keys, the form uploaded to the archive. objId is not part of that form and is
 * filled in by the reader from the archive id.
 */
package de.di.dokinform.notifyabo;

import java.util.Date;
import java.util.Properties;

public class SubscriptionDoc {
	protected String name;
	private Date lastUpdate = null;
	/**
	 * Archive id of the stored document, set after reading; it is never written to properties.
	 */
	private String objId = null;
	private String user;
	private String runPattern;
	private String watchObjId;
	private String action;
	private String mask;
	private String subject;
	private boolean recursive = false;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public Date getLastUpdate() {
		return this.lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Every string field except objId must be non-null, because Properties rejects null values.
	 * recursive is written as "true" or "false", and lastUpdate as epoch milliseconds when set.
	 */
	public Properties asProperties() {
		Properties props = new Properties();
		props.setProperty("doc.Name", this.name);
		props.setProperty("doc.RunPattern", this.runPattern);
		props.setProperty("doc.WatchObjId", this.watchObjId);
		props.setProperty("doc.User", this.user);
		props.setProperty("doc.Mask", this.mask);
		props.setProperty("doc.Action", this.action);
		props.setProperty("doc.Subject", this.subject);
		props.setProperty("doc.Recursive", Boolean.toString(isRecursive()));
		if (this.lastUpdate != null) {
			props.setProperty("doc.LastUpdate", Long.toString(this.lastUpdate
					.getTime()));
		}
		return props;
	}

	/**
	 * Name, User, WatchObjId, RunPattern, Action and Subject must be present and non-empty, or
	 * IllegalArgumentException is thrown. A missing Mask is accepted and becomes "". A properties
	 * set with all six required keys and nothing else yields mask "", recursive false and no
	 * lastUpdate.
	 */
	public static SubscriptionDoc fromProperties(Properties props)
			throws IllegalArgumentException {
		SubscriptionDoc doc = new SubscriptionDoc();
		doc.name = props.getProperty("doc.Name");
		if ((doc.name == null) || (doc.name.length() == 0))
			throw new IllegalArgumentException("Missing name for subscription document");
		doc.user = props.getProperty("doc.User");
		if ((doc.user == null) || (doc.user.length() == 0)) {
			throw new IllegalArgumentException("Missing user for subscription document");
		}
		doc.watchObjId = props.getProperty("doc.WatchObjId");
		if ((doc.watchObjId == null) || (doc.watchObjId.length() == 0)) {
			throw new IllegalArgumentException("Missing watchObjId for subscription document");
		}
		doc.runPattern = props.getProperty("doc.RunPattern");
		if ((doc.runPattern == null) || (doc.runPattern.length() == 0)) {
			throw new IllegalArgumentException("Missing run pattern for subscription document");
		}
		doc.action = props.getProperty("doc.Action");
		if ((doc.action == null) || (doc.action.length() == 0)) {
			throw new IllegalArgumentException("Missing action for subscription document");
		}
		doc.mask = props.getProperty("doc.Mask", "");
		if (doc.action == null) {
			throw new IllegalArgumentException("Missing mask for subscription document");
		}
		// An unparseable LastUpdate is ignored and lastUpdate stays null.
		if (props.containsKey("doc.LastUpdate")) {
			try {
				long l = Long.parseLong(props.getProperty("doc.LastUpdate"));
				Date d = new Date();
				d.setTime(l);
				doc.setLastUpdate(d);
			} catch (Exception e) {
			}
		}
		// parseBoolean yields true only for "true" in any case, so any other value, such as "yes",
		// reads as false.
		if (props.containsKey("doc.Recursive")) {
			doc.setRecursive(Boolean.parseBoolean(props
					.getProperty("doc.Recursive")));
		}
		// Defaulting to "" makes a missing Subject fail the same empty check as a blank one.
		doc.subject = props.getProperty("doc.Subject", "");
		if ((doc.subject == null) || (doc.subject.length() == 0)) {
			throw new IllegalArgumentException("Missing subject for subscription document");
		}
		return doc;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRunPattern() {
		return this.runPattern;
	}

	public void setRunPattern(String runPattern) {
		this.runPattern = runPattern;
	}

	public String getObjId() {
		return this.objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getWatchObjId() {
		return this.watchObjId;
	}

	public void setWatchObjId(String watchObjId) {
		this.watchObjId = watchObjId;
	}

	public String getAction() {
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMask() {
		return this.mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isRecursive() {
		return this.recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}
}
