/*
 * Drives ELOConnector and DocWriter against a new archive per test. The cases cover saving and
 * listing subscriptions per user, replacing content, storing and reading status documents,
 * deleting, listing users and listing document masks.
 */
package de.di.dokinform.notifyabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.elo.ix.client.IndexServer;
import de.elo.utils.net.RemoteException;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Subscriptions and their status in the archive, against the ELO stand-in in stubs/: each test has an archive of its own. */
public class ELOConnectorTest {

	/**
	 * The counter is static so the count carries across test instances; each login takes the next
	 * number.
	 */
	private static int archives = 0;

	private String url;
	private ELOConnector connector = new ELOConnector();
	private DocWriter writer = new DocWriter(connector);

	@Before
	public void login() throws Exception {
		// The pre-increment gives the first test ix-test1, the next ix-test2 and so on, a
		// different URL per test.
		url = "http://localhost:0/ix-test" + (++archives) + "/ix";
		connector.login(url, "Administrator", "secret");
	}

	/**
	 * Returns the listed copy rather than the written one, so the caller gets the objId the
	 * archive assigned.
	 */
	private SubscriptionDoc save(String user, String name) throws Exception {
		writer.writeSubscription(DocReaderTest.subscription(user, name));
		for (SubscriptionDoc doc : connector.getSubscriptions(user)) {
			if (doc.getName().equals(name)) {
				return doc;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void savesANewSubscriptionWithItsStatusAndListsIt() throws Exception {
		save("jdoe", "Invoices");
		save("jdoe", "Orders");
		save("mmuster", "Contracts");

		// Only the two subscriptions of jdoe are listed, in the order they were saved.
		List<SubscriptionDoc> subscriptions = connector.getSubscriptions("jdoe");
		assertEquals(2, subscriptions.size());
		SubscriptionDoc invoices = subscriptions.get(0);
		assertEquals("Invoices", invoices.getName());
		assertEquals("4711", invoices.getWatchObjId());
		assertEquals("Orders", connector.getSubscription(subscriptions.get(1).getObjId()).getName());
		// The path runs through the fixed base folders and the user's folder, then holds the
		// subscription name twice.
		assertEquals("/Administration/DOKinform/NOTIFYagent/jdoe/Invoices/Invoices", connector.getPath(invoices.getObjId()));
		// A newly saved subscription gets a status document that has not run yet.
		assertEquals(StatusDoc.NOT_RUN_YET, connector.getStatus("jdoe", "Invoices").getExitCode());
		// Each user with a subscription is listed once.
		assertEquals(Arrays.asList("jdoe", "mmuster"), connector.getSubscribedUsers());
	}

	@Test
	public void savingAgainReplacesTheContent() throws Exception {
		SubscriptionDoc doc = save("jdoe", "Invoices");
		doc.setSubject("Changed subject");
		// The document now carries its objId, so this save replaces its content instead of adding
		// a second subscription.
		writer.writeSubscription(doc);

		List<SubscriptionDoc> subscriptions = connector.getSubscriptions("jdoe");
		assertEquals(1, subscriptions.size());
		assertEquals("Changed subject", subscriptions.get(0).getSubject());
		assertEquals(doc.getObjId(), subscriptions.get(0).getObjId());
	}

	@Test
	public void storesAndReadsTheStatus() throws Exception {
		save("jdoe", "Invoices");
		StatusDoc status = new StatusDoc();
		status.setName("Invoices_status");
		status.setUser("jdoe");
		status.setExitCode(StatusDoc.MAIL_ERROR);
		status.setLastRun(new Date(1234567L));
		writer.writeStatus(status);

		StatusDoc read = connector.getStatus("jdoe", "Invoices");
		assertEquals(StatusDoc.MAIL_ERROR, read.getExitCode());
		assertEquals(new Date(1234567L), read.getLastRun());
	}

	@Test
	public void givesAnEmptyStatusWhereNoneIsStored() throws Exception {
		SubscriptionDoc doc = DocReaderTest.subscription("jdoe", "Invoices");
		doc.setObjId("known"); // no new subscription: no status document
		writer.writeSubscription(doc);

		StatusDoc status = connector.getStatus("jdoe", "Invoices");
		// Where no status document exists, getStatus gives a status with exit code 0 and no last
		// run rather than failing.
		assertEquals(0, status.getExitCode());
		assertNull(status.getLastRun());
	}

	@Test
	public void deletesASubscriptionWithItsStatus() throws Exception {
		SubscriptionDoc doc = save("jdoe", "Invoices");
		save("jdoe", "Orders");
		// Deleting also removes the status document: getStatus for the deleted name then throws
		// RemoteException.
		connector.deleteSubscription("jdoe", doc.getObjId());

		assertEquals(1, connector.getSubscriptions("jdoe").size());
		try {
			connector.getStatus("jdoe", "Invoices");
			fail("status of a deleted subscription");
		} catch (RemoteException expected) {
		}
		try {
			connector.getSubscription(doc.getObjId());
			fail("read a deleted subscription");
		} catch (RemoteException expected) {
		}
	}

	@Test
	public void listsUsersBeyondOneSearchPage() throws Exception {
		for (int i = 0; i < 31; i++) {
			connector.createPath(ELOConnector.basePath + "\ufffduser" + i, "user" + i, "");
		}
		assertEquals(31, connector.getSubscribedUsers().size());
	}

	@Test
	public void listsTheDocumentMasks() throws Exception {
		assertTrue(connector.getMaskList(true).isEmpty());
		IndexServer.addMask(url, "Invoice", true);
		IndexServer.addMask(url, "Folder", false);
		IndexServer.addMask(url, "Contract", true);
		// Only masks added with true are listed, in the order they were added.
		assertEquals(Arrays.asList("Invoice", "Contract"), connector.getMaskList(true));
	}
}
