// Stand-in for ELO's client library (not ELO's code): lock modes; the in-memory archive takes no locks.
package de.elo.ix.client;

public class LockC
{
  public static final LockC NO = new LockC();
}
