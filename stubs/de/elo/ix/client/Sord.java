// Stand-in for ELO's client library (not ELO's code): an archive object, a folder or a document.
package de.elo.ix.client;

public class Sord
{
  int id;
  String guid;
  String name = "";
  int parentId;
  String ownerName;
  String mask;
  int path;
  SordDetails details = new SordDetails();
  DocVersion docVersion;

  Sord copy()
  {
    Sord copy = new Sord();
    copy.id = id;
    copy.guid = guid;
    copy.name = name;
    copy.parentId = parentId;
    copy.ownerName = ownerName;
    copy.mask = mask;
    copy.path = path;
    copy.details.encryptionSet = details.encryptionSet;
    copy.details.archivingMode = details.archivingMode;
    copy.docVersion = docVersion;
    return copy;
  }

  public int getId()
  {
    return id;
  }

  public String getGuid()
  {
    return guid;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int getParentId()
  {
    return parentId;
  }

  public void setOwnerName(String ownerName)
  {
    this.ownerName = ownerName;
  }

  public int getPath()
  {
    return path;
  }

  public SordDetails getDetails()
  {
    return details;
  }

  public DocVersion getDocVersion()
  {
    return docVersion;
  }
}
