// Stand-in for ELO's client library (not ELO's code): the storage details of an archive object.
package de.elo.ix.client;

public class SordDetails
{
  int encryptionSet;
  int archivingMode;

  public int getEncryptionSet()
  {
    return encryptionSet;
  }

  public void setArchivingMode(int archivingMode)
  {
    this.archivingMode = archivingMode;
  }
}
