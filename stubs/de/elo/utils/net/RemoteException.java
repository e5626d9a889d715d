// Stand-in for ELO's client library (not ELO's code): the error of a call to the archive.
package de.elo.utils.net;

import java.io.IOException;

public class RemoteException extends IOException
{
  public RemoteException(String message)
  {
    super(message);
  }
}
