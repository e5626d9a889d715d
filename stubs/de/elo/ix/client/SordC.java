// Stand-in for ELO's client library (not ELO's code): member selectors for objects; the in-memory archive always hands out the whole object.
package de.elo.ix.client;

public class SordC
{
  public static final long mbAll = 1;
  public static final long mbLean = 2;
}
