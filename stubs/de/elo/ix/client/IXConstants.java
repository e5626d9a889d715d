// Stand-in for ELO's client library (not ELO's code): the constants of the connected archive.
package de.elo.ix.client;

public class IXConstants
{
  public EditInfoC getEDIT_INFO()
  {
    return new EditInfoC();
  }
}
