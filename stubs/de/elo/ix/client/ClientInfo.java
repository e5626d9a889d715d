// Stand-in for ELO's client library (not ELO's code): a login's handle, handed to each call; the stand-in needs nothing from it.
package de.elo.ix.client;

public class ClientInfo
{
}
