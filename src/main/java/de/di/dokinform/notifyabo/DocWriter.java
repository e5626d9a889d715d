/*
 * Stores subscription and status documents through the ELO connector by writing them as properties
 * to a temp file and passing that file on. The temp file is deleted after a successful save or an
 * IOException. Saving a subscription without an object id also creates its first status document,
 * named after the subscription with "_status" appended; writeStatus recovers the subscription name
 * from that name.
 */
package de.di.dokinform.notifyabo;

import de.di.dokinform.elo.ELOClientNG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

public class DocWriter {
	private ELOClientNG connector;
	
	public DocWriter(ELOClientNG connector){
		this.connector = connector;
	}
	
	public void writeSubscription(SubscriptionDoc doc) throws IOException{
		Properties props = doc.asProperties();
		File tempFile = File.createTempFile("subscriptionDoc", null);
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(tempFile);
			props.store(out, "DOKinform NOTIFYAgent subscription document");
		} catch(IOException ioex){
			try{tempFile.delete();}catch(Exception ex){}
			throw ioex;
		}catch (Exception ex){
			try{tempFile.delete();}catch(Exception exep){}
			throw new IOException("An exception occured while saving the subscription document", ex);
		}finally{
			// out is still null if the stream could not be opened; the resulting exception is
			// swallowed here.
			try{out.close();}catch(Exception ex){}
		}		
		
		try{
			connector.saveSubscription(doc.getUser(), doc.getObjId(), doc.getName(), tempFile);
		}catch (IOException ioex){
			tempFile.delete();
			throw ioex;
		}
		
		//delete temp document file
		tempFile.delete();
		
		// A null object id marks a new subscription, so its status starts as NOT_RUN_YET with the
		// current time as last run.
		if(doc.getObjId() == null){
			StatusDoc status = new StatusDoc();
			status.setExitCode(StatusDoc.NOT_RUN_YET);
			status.setLastRun(new Date());
			status.setName(doc.getName()+"_status");
			status.setUser(doc.getUser());
			this.writeStatus(status);
		}
	}
	
	public void writeStatus(StatusDoc doc) throws IOException{
		Properties props = doc.asProperties();
		File tempFile = File.createTempFile("statusDoc", null);
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(tempFile);
			props.store(out, "DOKinform NOTIFYAgent status document");
		} catch(IOException ioex){
			try{tempFile.delete();}catch(Exception ex){}
			throw ioex;
		}catch (Exception ex){
			try{tempFile.delete();}catch(Exception exep){}
			throw new IOException("An exception occured while saving the subscription document", ex);
		}finally{
			try{out.close();}catch(Exception ex){}
		}	
		
		// Cuts at the last underscore, so "weekly_report_status" gives "weekly_report"; a name
		// with no underscore makes lastIndexOf return -1 and substring throw.
		String subscriptionName = doc.getName().substring(0, doc.getName().lastIndexOf('_'));
		try{
			this.connector.saveStatus(doc.getUser(), subscriptionName, doc.getName(), tempFile);
		} catch (IOException ioex){
			tempFile.delete();
			throw ioex;
		}
		
		//delete temp document
		tempFile.delete();
	}
	
}
