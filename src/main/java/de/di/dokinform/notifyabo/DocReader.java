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
			
			SubscriptionDoc doc = SubscriptionDoc.fromProperties(properties);
			return doc;			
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
			
			StatusDoc doc = StatusDoc.fromProperties(properties);
			return doc;			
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
