/*
 * Maps the notification section of the meta document between a Metafile and XML in both
 * directions. write emits a wrapper element whose children come from writeMessage: the subject
 * always, then recipientlist, sender, indexlist and bodytext only when the matching value is
 * non-null. Subclasses reuse writeMessage under another wrapper. read walks the element's direct
 * children, skipping non-elements and elements outside the mailsender namespace, and copies each
 * recognised child's trimmed text into the shared Metafile.
 */
package de.di.dokinform.mailsender;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Class representing a {@link Notification} node in the 
 * meta document.
 */
class Notification extends AbstractFilePart{

	/**
	 * Protected so subclasses can pass it to writeMessage; read replaces it with the Metafile it
	 * fills.
	 */
	protected Metafile metadata;

	Notification(Metafile metaData) {
		this.metadata = metaData;
	}
	
	public void write(XMLStreamWriter writer) throws IOException, XMLStreamException {
		writer.writeStartElement("http://xml.vendor.example/schema/mailsender", "notification");
		writer.writeCharacters("\n");		
		writeMessage(writer, metadata, "http://xml.vendor.example/schema/mailsender");
		writer.writeCharacters("\n");
		writer.writeEndElement();
		writer.writeCharacters("\n");					
	}

	public void read(Node notificationNode, Metafile metaFile) throws SAXException, IOException {
		
		// Set before the walk so the handlers write into the caller's Metafile, not the
		// constructor's.
		this.metadata = metaFile;
		// An empty element leaves the Metafile unchanged.
		if (!notificationNode.hasChildNodes()){
			return;
		}
		
		Node node = notificationNode.getFirstChild();
		while( node != null ){
			if( node.getNodeType() != Node.ELEMENT_NODE){
				node = node.getNextSibling();
				continue;
			}				
			if( node.getNamespaceURI() == null || !node.getNamespaceURI().equals("http://xml.vendor.example/schema/mailsender")){
				//ignore the node
				node = node.getNextSibling();
				continue;
			}
			
			// Unknown local names are ignored; a repeated element overwrites the value set by an
			// earlier one.
			if(node.getLocalName().equals("subject")){
				handleSubjectNode(node);
			} else if(node.getLocalName().equals("recipientlist")){
				handleRecipientListNode(node);
			} else if(node.getLocalName().equals("bodytext")){
				handleBodyTextNode(node);
			} else if(node.getLocalName().equals("sender")){
				handleSenderNode(node);
			} else if (node.getLocalName().equals("indexlist")){
				handleIndexListNode(node);
			}
			
			node = node.getNextSibling();
		}
		
	}
	
	protected void writeMessage(XMLStreamWriter writer, Metafile metadata, String ns) throws IOException, XMLStreamException{
		writer.writeCharacters("\n");
		writer.writeStartElement(ns, "subject");
		writer.writeCData(metadata.getSubject());
		writer.writeEndElement();
		writer.writeCharacters("\n");
		
		if(metadata.getRecipients()!=null){
			// The parts are not trimmed, so "a@x,b@y" is written as two recipients, while "a@x,
			// b@y" keeps a leading space on the second; reading trims each and joins with ", ", so
			// "a@x,b@y" comes back as "a@x, b@y".
			String[] recipients = metadata.getRecipients().split(",");
			writer.writeCharacters("\n");
			writer.writeStartElement(ns, "recipientlist");
			for (String recipient : recipients){
				writer.writeCharacters("\n");
				writer.writeStartElement(ns, "recipient");
				writer.writeCData(recipient);
				writer.writeEndElement();
				writer.writeCharacters("\n");
			}
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
		
		if(metadata.getFrom()!=null){
			writer.writeCharacters("\n");
			writer.writeStartElement(ns, "sender");
			writer.writeCData(metadata.getFrom());
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
		
		if(metadata.getIndexValueList()!=null){
			writer.writeCharacters("\n");
			writer.writeStartElement(ns, "indexlist");
			writer.writeCData(metadata.getIndexValueList());
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}

		if(metadata.getBody()!=null){
			writer.writeCharacters("\n");
			writer.writeStartElement(ns, "bodytext");
			// Written without a namespace, matching the plain getNamedItem lookup in
			// handleBodyTextNode.
			writer.writeAttribute("sendAsHTML", Boolean.toString(metadata.isSendAsHTML()));
			writer.writeCData(metadata.getBody());
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
	}

	private void handleSubjectNode(Node node) {
		metadata.setSubject(node.getTextContent().trim());
	}

	private void handleRecipientListNode(Node node) throws IOException {
		// Only an element with no child nodes at all throws; one holding just whitespace or no
		// recipient elements yields an empty recipient string.
		if( !node.hasChildNodes()){
			throw new IOException("Missing recipients for recipientlist!");
		}
		StringBuilder buffer = new StringBuilder();
		boolean first = true;
		Node childNode = node.getFirstChild();		
		while(childNode != null ){
			if( childNode.getNodeType() != Node.ELEMENT_NODE){
				childNode = childNode.getNextSibling();
				continue;
			}
			if( childNode.getNamespaceURI() == null || !childNode.getNamespaceURI().equals("http://xml.vendor.example/schema/mailsender")){
				//ignore the node
				childNode = childNode.getNextSibling();
				continue;
			}
			if(childNode.getLocalName().equals("recipient")){
				if(first){
					buffer.append(childNode.getTextContent().trim());
					first = false;
				} else {
					buffer.append(", ");
					buffer.append(childNode.getTextContent().trim());
				}
			}				
			childNode = childNode.getNextSibling();
		}
		metadata.setRecipients(buffer.toString());
	}

	private void handleBodyTextNode(Node node) {
		metadata.setBody(node.getTextContent().trim());
		if(node.hasAttributes()){
			// A missing attribute leaves the earlier flag as it was; any value other than "true"
			// in any case parses to false.
			Node attr = node.getAttributes().getNamedItem("sendAsHTML");
			if(attr != null){
				metadata.setSendAsHTML(Boolean.parseBoolean(attr.getNodeValue()));
			}
		}
	}

	private void handleSenderNode(Node node) {
		metadata.setFrom(node.getTextContent().trim());
	}

	private void handleIndexListNode(Node node) {
		metadata.setIndexValueList(node.getTextContent().trim());
	}
}
