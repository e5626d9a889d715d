// Stand-in for ELO's client library (not ELO's code): a search for the children of one object.
package de.elo.ix.client;

public class FindChildren
{
  String parentId;

  public void setParentId(String parentId)
  {
    this.parentId = parentId;
  }
}
