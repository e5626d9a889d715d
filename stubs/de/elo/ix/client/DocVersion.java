// Stand-in for ELO's client library (not ELO's code): one version of a document's content, with its upload or download URL.
package de.elo.ix.client;

public class DocVersion
{
  String ext;
  int pathId;
  int encryptionSet;
  String url;
  String uploadResult;

  public void setExt(String ext)
  {
    this.ext = ext;
  }

  public void setPathId(int pathId)
  {
    this.pathId = pathId;
  }

  public void setEncryptionSet(int encryptionSet)
  {
    this.encryptionSet = encryptionSet;
  }

  public String getUrl()
  {
    return url;
  }

  public void setUploadResult(String uploadResult)
  {
    this.uploadResult = uploadResult;
  }
}
