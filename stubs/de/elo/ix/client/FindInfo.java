// Stand-in for ELO's client library (not ELO's code): what findFirstSords looks for.
package de.elo.ix.client;

public class FindInfo
{
  FindChildren findChildren;

  public void setFindChildren(FindChildren findChildren)
  {
    this.findChildren = findChildren;
  }
}
