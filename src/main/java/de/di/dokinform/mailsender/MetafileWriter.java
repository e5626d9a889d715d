/*
 * Writes a meta document as XML into a file named mailsender.meta inside the given directory,
 * building its child parts from the metadata. Files together with a subject add a notification
 * file list and a notification message; files alone add a plain file list; a subject alone adds a
 * notification. Either subject case also adds an image list when image files exist. One StAX
 * writer produces all parts and is closed, along with the file, in finally.
 */
package de.di.dokinform.mailsender;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class MetafileWriter {

	
	public void write(File dir, Metafile metadata) throws IOException, XMLStreamException{
		File metafile = new File(dir, "mailsender.meta");
		BufferedWriter fileOut = new BufferedWriter( new FileWriter(metafile) );
		
		XMLOutputFactory fac = XMLOutputFactory.newInstance();
		// Elements are written with a namespace URI only, so repairing mode makes the writer
		// declare the needed prefix itself.
		fac.setProperty("javax.xml.stream.isRepairingNamespaces", Boolean.TRUE );
		XMLStreamWriter writer = fac.createXMLStreamWriter(fileOut);
		
		try{
			MetaFileDocument document = new MetaFileDocument(null);
			
			if(metadata.getFiles().size()>0 && metadata.getSubject()!=null){
				NotificationFileList fileList = new NotificationFileList(metadata);
				document.addChild(fileList);
			} else if (metadata.getFiles().size()>0){
				FileList fileList = new FileList(metadata);
				document.addChild(fileList);
			}
			
			if (metadata.getSubject()!=null && metadata.getFiles().size()>0){
				document.addChild(new NotificationMessage(metadata));
				if(metadata.getImageFiles().size()>0){
					document.addChild(new ImageList(metadata));
				}				
			} else if(metadata.getSubject() != null){
				document.addChild(new Notification(metadata));
				if(metadata.getImageFiles().size()>0){
					document.addChild(new ImageList(metadata));
				}
			}
																		
			document.write(writer);
		} catch(IOException ioex){
			throw ioex;
		} catch(XMLStreamException xmlex){
			throw xmlex;
		} finally {
			// Close failures are swallowed so that an exception from writing is the one that
			// reaches the caller.
			try{
				writer.close();
			}catch(Exception ex){}
			try{
				fileOut.close();
			}catch(Exception ex){}
		}		
	}	
}
