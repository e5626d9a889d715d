/*
 * Parses subscription and status documents from properties text held in a string and hands the
 * loaded Properties to the matching fromProperties factory. An IOException passes through
 * unchanged, any other exception from parsing or conversion is wrapped in an IOException, and the
 * reader is closed in finally with close errors ignored.
 */
package de.di.dokinform.notifyabo;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class DocReader {
	
	public SubscriptionDoc readSubscription(String props) throws IOException{
		StringReader reader = null;
		try{
			reader = new StringReader(props);
			Properties properties = new Properties();
			properties.load(reader);
			
			return SubscriptionDoc.fromProperties(properties);
		} catch (IOException ioex){
			throw ioex;
		}
		catch(Exception ex){		
			throw new IOException("An error occured while reading the subscription properties", ex);
		} finally {
			try{
				reader.close();
			}catch(Exception ex){}
		}		
	}

	public StatusDoc readStatus(String props) throws IOException{										
		StringReader reader = null;
		try{
			reader = new StringReader(props);
			Properties properties = new Properties();
			properties.load(reader);
			
			return StatusDoc.fromProperties(properties);
		} catch (IOException ioex){
			throw ioex;
		}
		catch(Exception ex){		
			throw new IOException("An error occured while reading the subscription properties", ex);
		} finally {
			try{
				reader.close();
			}catch(Exception ex){}
		}		
	}

}
