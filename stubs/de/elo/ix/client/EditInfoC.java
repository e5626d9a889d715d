// Stand-in for ELO's client library (not ELO's code): member selectors for checked out objects; the in-memory archive leaves the document version out for mbSord alone.
package de.elo.ix.client;

public class EditInfoC
{
  public static final long mbSord = 1;
  public static final long mbSordDoc = 2;
  public static final long mbSordDocAtt = 3;
  public static final long mbBasicData = 4;

  public long getMbBasicData()
  {
    return mbBasicData;
  }
}
