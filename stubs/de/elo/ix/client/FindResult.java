// Stand-in for ELO's client library (not ELO's code): the objects that a search found, one page of them.
package de.elo.ix.client;

public class FindResult
{
  private final Sord[] sords;
  private final String searchId;
  private final boolean moreResults;

  FindResult(Sord[] sords, String searchId, boolean moreResults)
  {
    this.sords = sords;
    this.searchId = searchId;
    this.moreResults = moreResults;
  }

  public Sord[] getSords()
  {
    return sords;
  }

  public String getSearchId()
  {
    return searchId;
  }

  public boolean isMoreResults()
  {
    return moreResults;
  }
}
