// Stand-in for ELO's client library (not ELO's code): an object checked out or created, with its document and the archive's masks.
package de.elo.ix.client;

public class EditInfo
{
  private final Sord sord;
  private Document document = new Document();
  private final MaskName[] maskNames;

  EditInfo(Sord sord, MaskName[] maskNames)
  {
    this.sord = sord;
    this.maskNames = maskNames;
  }

  public Sord getSord()
  {
    return sord;
  }

  public Document getDocument()
  {
    return document;
  }

  public void setDocument(Document document)
  {
    this.document = document;
  }

  public MaskName[] getMaskNames()
  {
    return maskNames;
  }
}
