/*
 * Collects the values of one mail for the writer. The writer test shows subject, recipients,
 * sender, index values and body going into the message part, and files and images into their own
 * lists.
 */
package de.di.dokinform.mailsender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of a mail that the mail sender sends: written by the 
 * {@link MetafileWriter} into the meta document.
 */
public class Metafile {

	private String subject;
	private String recipients;
	private String from;
	private String indexValueList;
	private String body;
	/**
	 * The writer puts this out as the sendAsHTML attribute of the body text; it is false unless
	 * set.
	 */
	private boolean sendAsHTML = false;
	/**
	 * Both lists keep files in the order added; getFiles and getImageFiles return these lists
	 * themselves, so a caller that changes them changes the metafile.
	 */
	private List<File> files = new ArrayList<File>();
	private List<File> imageFiles = new ArrayList<File>();

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** @return the recipients, separated by commas */
	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getIndexValueList() {
		return indexValueList;
	}

	public void setIndexValueList(String indexValueList) {
		this.indexValueList = indexValueList;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean isSendAsHTML() {
		return sendAsHTML;
	}

	public void setSendAsHTML(boolean sendAsHTML) {
		this.sendAsHTML = sendAsHTML;
	}

	public List<File> getFiles() {
		return files;
	}

	public void addFile(File file) {
		files.add(file);
	}

	public List<File> getImageFiles() {
		return imageFiles;
	}

	public void addImageFile(File file) {
		imageFiles.add(file);
	}
}
