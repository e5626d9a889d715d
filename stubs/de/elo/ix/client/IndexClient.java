// Stand-in for ELO's client library (not ELO's code): a connection to the in-memory archive of an URL (see IndexServer).
// Any non-empty user is let in: sign-in is not rebuilt.
package de.elo.ix.client;

import de.elo.utils.net.RemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IndexClient
{
  public final IndexServer ix;

  public IndexClient(String url, String user, String password) throws RemoteException
  {
    if (user == null || user.isEmpty())
      throw new RemoteException("Login failed: no user");
    this.ix = IndexServer.forUrl(url);
  }

  /** Hands the file's bytes to the archive for the upload URL that checkinDocBegin gave; gives the upload result. */
  public String upload(String url, File file) throws RemoteException
  {
    try
    {
      return this.ix.upload(url, Files.readAllBytes(file.toPath()));
    }
    catch (IOException ex)
    {
      throw new RemoteException("Upload of " + file + " failed: " + ex);
    }
  }
}
