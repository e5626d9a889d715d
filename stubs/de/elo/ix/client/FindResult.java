// Stand-in for ELO's client library (not ELO's code): the objects that a search found.
package de.elo.ix.client;

public class FindResult
{
  private final Sord[] sords;

  FindResult(Sord[] sords)
  {
    this.sords = sords;
  }

  public Sord[] getSords()
  {
    return sords;
  }
}
