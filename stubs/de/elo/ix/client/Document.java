// Stand-in for ELO's client library (not ELO's code): the versions of a document being checked in.
package de.elo.ix.client;

public class Document
{
  private DocVersion[] docs = new DocVersion[0];

  public DocVersion[] getDocs()
  {
    return docs;
  }

  public void setDocs(DocVersion[] docs)
  {
    this.docs = docs;
  }
}
