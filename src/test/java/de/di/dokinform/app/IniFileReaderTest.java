/*
 * Checks that parsing an ini file keeps the key/value pairs of each section and skips every other
 * line.
 */
package de.di.dokinform.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsSectionsSkippingCommentsEmptyAndBrokenLines() throws Exception {
		File ini = folder.newFile("test.ini");
		// Lines starting with ';', empty lines and lines without '=' are skipped, so archive holds
		// only url. The value of from is split at its first '=' and keeps "a=b".
		Files.write(ini.toPath(), ("; a comment\n[archive]\nurl = http://localhost/ix\n\nno pair here\n;user=hidden\n"
				+ "[mail]\nfrom=a=b\n").getBytes("UTF-8"));
		IniFileReader reader = new IniFileReader(ini);
		reader.parse();

		assertEquals(1, reader.getSection("archive").size());
		assertEquals("http://localhost/ix", reader.getValue("archive", "url"));
		assertEquals("a=b", reader.getValue("mail", "from"));
		assertNull(reader.getValue("archive", "user"));
		assertNull(reader.getSection("unknown"));
		assertNull(reader.getValue("unknown", "url"));
	}
}
