// Stand-in for ELO's client library (not ELO's code): a mask that the archive holds.
package de.elo.ix.client;

public class MaskName
{
  private final String name;
  private final boolean documentMask;

  MaskName(String name, boolean documentMask)
  {
    this.name = name;
    this.documentMask = documentMask;
  }

  public String getName()
  {
    return name;
  }

  public boolean isDocumentMask()
  {
    return documentMask;
  }
}
