/*
 * Writes metafiles through MetafileWriter into a temporary folder, then parses the mailsender.meta
 * file it creates with a namespace-aware parser and checks the element structure. Which children
 * the root gets depends on what the metafile holds: files with a message, files alone, or a
 * subject alone.
 */
package de.di.dokinform.mailsender;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetafileWriterTest {

	private static final String NS = "http://xml.vendor.example/schema/mailsender";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call writes into a new folder, so a test never reads another test's file.
	 */
	private Element write(Metafile metafile) throws Exception {
		File dir = folder.newFolder();
		new MetafileWriter().write(dir, metafile);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new File(dir, "mailsender.meta"));
		return document.getDocumentElement();
	}

	/**
	 * Lists the local names of the element children, skipping text nodes such as the writer's
	 * newlines, and asserts that each child is in the mailsender namespace.
	 */
	private static String children(Element element) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < element.getChildNodes().getLength(); i++) {
			if (element.getChildNodes().item(i) instanceof Element) {
				Element child = (Element) element.getChildNodes().item(i);
				assertEquals(NS, child.getNamespaceURI());
				names.append(names.length() == 0 ? "" : " ").append(child.getLocalName());
			}
		}
		return names.toString();
	}

	/**
	 * Gives the text of the index-th descendant with that local name, at any depth.
	 */
	private static String text(Element element, String name, int index) {
		return element.getElementsByTagNameNS(NS, name).item(index).getTextContent();
	}

	@Test
	public void writesFilesMessageAndImages() throws Exception {
		Metafile metafile = new Metafile();
		metafile.setSubject("New invoices");
		metafile.setRecipients("a@example.org,b@example.org");
		metafile.setFrom("dokinform@example.org");
		metafile.setBody("Two new invoices");
		metafile.setSendAsHTML(true);
		metafile.addFile(new File("invoice1.pdf"));
		metafile.addFile(new File("invoice2.pdf"));
		metafile.addImageFile(new File("logo.png"));
		Element root = write(metafile);

		assertEquals(NS, root.getNamespaceURI());
		// With files, message values and images set, the root holds notificationfilelist,
		// notificationmessage and imagelist, in that order.
		assertEquals("notificationfilelist notificationmessage imagelist", children(root));
		Element files = (Element) root.getElementsByTagNameNS(NS, "notificationfilelist").item(0);
		assertEquals("file file", children(files));
		assertEquals("invoice1.pdf", text(files, "file", 0));
		assertEquals("invoice2.pdf", text(files, "file", 1));
		Element message = (Element) root.getElementsByTagNameNS(NS, "notificationmessage").item(0);
		assertEquals("subject recipientlist sender bodytext", children(message));
		assertEquals("New invoices", text(message, "subject", 0));
		// The comma-separated recipients become one recipient element each, so index 1 is the
		// second address.
		assertEquals("b@example.org", text(message, "recipient", 1));
		assertEquals("dokinform@example.org", text(message, "sender", 0));
		assertEquals("Two new invoices", text(message, "bodytext", 0));
		assertEquals("true", ((Element) message.getElementsByTagNameNS(NS, "bodytext").item(0)).getAttribute("sendAsHTML"));
		assertEquals("logo.png", text(root, "image", 0));
	}

	@Test
	public void writesAFileListForFilesAlone() throws Exception {
		Metafile metafile = new Metafile();
		metafile.addFile(new File("report.pdf"));
		Element root = write(metafile);

		// Files without a subject or body give a plain filelist instead of a notificationfilelist.
		assertEquals("filelist", children(root));
		assertEquals("report.pdf", text(root, "file", 0));
	}

	@Test
	public void writesANotificationForASubjectAlone() throws Exception {
		Metafile metafile = new Metafile();
		metafile.setSubject("Nothing attached");
		metafile.setIndexValueList("INVOICE=4711");
		Element root = write(metafile);

		// A subject with an index value list and no files gives a notification element that holds
		// only subject and indexlist.
		assertEquals("notification", children(root));
		assertEquals("subject indexlist", children((Element) root.getElementsByTagNameNS(NS, "notification").item(0)));
		assertEquals("INVOICE=4711", text(root, "indexlist", 0));
	}
}
