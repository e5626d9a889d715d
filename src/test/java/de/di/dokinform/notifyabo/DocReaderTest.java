/*
 * Round-trips subscription and status documents through their properties text and DocReader. It
 * also checks that a document lacking a required key is refused with an IOException.
 */
package de.di.dokinform.notifyabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class DocReaderTest {

	/**
	 * Sets every value a subscription needs; the connector tests use it as well.
	 */
	static SubscriptionDoc subscription(String user, String name) {
		SubscriptionDoc doc = new SubscriptionDoc();
		doc.setName(name);
		doc.setUser(user);
		doc.setWatchObjId("4711");
		doc.setRunPattern("0 8 * * mon-fri");
		doc.setAction("mail");
		doc.setMask("Invoice");
		doc.setSubject("New invoices");
		return doc;
	}

	/**
	 * Properties.store writes the pairs plus a date comment line, which is the text form DocReader
	 * parses.
	 */
	private static String text(Properties props) throws IOException {
		StringWriter out = new StringWriter();
		props.store(out, null);
		return out.toString();
	}

	@Test
	public void readsBackTheValuesOfSubscriptionAndStatus() throws IOException {
		SubscriptionDoc doc = subscription("jdoe", "Invoices");
		doc.setRecursive(true);
		doc.setLastUpdate(new Date(1000000L));
		SubscriptionDoc read = new DocReader().readSubscription(text(doc.asProperties()));
		// Comparing the property sets checks every stored value at once, the recursive flag and
		// the last update included.
		assertEquals(doc.asProperties(), read.asProperties());
		assertTrue(read.isRecursive());

		StatusDoc status = new StatusDoc();
		status.setName("Invoices_status");
		status.setUser("jdoe");
		status.setExitCode(StatusDoc.MAIL_ERROR);
		status.setLastRun(new Date(2000000L));
		assertEquals(status.asProperties(), new DocReader().readStatus(text(status.asProperties())).asProperties());
	}

	@Test
	public void refusesDocumentsMissingARequiredValue() throws IOException {
		// Each required key is removed on its own from a fresh document, so each refusal points at
		// that one key.
		for (String key : new String[] { "doc.Name", "doc.User", "doc.WatchObjId", "doc.RunPattern", "doc.Action", "doc.Subject" }) {
			Properties props = subscription("jdoe", "Invoices").asProperties();
			props.remove(key);
			try {
				new DocReader().readSubscription(text(props));
				fail("read a subscription without " + key);
			} catch (IOException expected) {
			}
		}
		try {
			// A status with a name but no user is refused.
			new DocReader().readStatus("status.Name=Invoices_status\n");
			fail("read a status without a user");
		} catch (IOException expected) {
		}
	}
}
