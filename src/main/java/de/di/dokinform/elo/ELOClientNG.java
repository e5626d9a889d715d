package de.di.dokinform.elo;

import de.elo.ix.client.ClientInfo;
import de.elo.ix.client.EditInfo;
import de.elo.ix.client.EditInfoC;
import de.elo.ix.client.IXConstants;
import de.elo.ix.client.IndexClient;
import de.elo.ix.client.LockC;
import de.elo.ix.client.Sord;
import de.elo.ix.client.SordC;
import de.elo.utils.net.RemoteException;

import java.io.File;

/**
 * Base of the clients of an ELO archive: the login, and the look-ups and
 * folders along archive paths (parts separated by \ufffd).
 */
public abstract class ELOClientNG
{
  /**
   * All three stay null until login.
   */
  protected IndexClient indexClient = null;

  protected ClientInfo clientInfo = null;

  protected IXConstants ixConstants = null;

  private String userName = null;

  public void login(String url, String user, String password)
    throws RemoteException
  {
    this.indexClient = new IndexClient(url, user, password);
    this.clientInfo = new ClientInfo();
    this.ixConstants = new IXConstants();
    this.userName = user;
  }

  public String getUserName()
  {
    return this.userName;
  }

  /**
   * Returns the object at the archive path, with its document, or null if there is none.
   */
  public Sord getSord(String path)
  {
    try
    {
      // Any RemoteException, not only a missing object, yields null.
      return this.indexClient.ix.checkoutSord(this.clientInfo, "ARCPATH:" + path, EditInfoC.mbSordDoc, LockC.NO).getSord();
    }
    catch (RemoteException ex)
    {
      return null;
    }
  }

  /**
   * Creates each missing folder along the path, owned by the user and with the
   * mask ("" or null: the default), and returns the last one.
   */
  public Sord createPath(String path, String user, String mask)
    throws RemoteException
  {
    // The parent id used for the first part of the path.
    String parentId = "1";
    String current = "";
    Sord sord = null;
    // The path must begin with the separator; dropping it keeps the split free of an empty first
    // part. With S for the separator, SASB gives A, then B, looked up as SA and SASB. An empty
    // path throws.
    for (String name : path.substring(1).split("\ufffd"))
    {
      current = current + "\ufffd" + name;
      sord = getSord(current);
      if (sord == null)
      {
        sord = this.indexClient.ix.createSord(this.clientInfo, parentId, mask, EditInfoC.mbSord).getSord();
        sord.setName(name);
        sord.setOwnerName(user);
        this.indexClient.ix.checkinSord(this.clientInfo, sord, SordC.mbAll, LockC.NO);
        // Read back from the archive after check-in; its guid becomes the parent of the next part.
        sord = getSord(current);
      }
      parentId = sord.getGuid();
    }
    return sord;
  }

  /**
   * Returns the document checked out for a new version: its sord and its
   * document.
   */
  public EditInfo getDocument(int id)
    throws RemoteException
  {
    // Checked out without a lock.
    return this.indexClient.ix.checkoutSord(this.clientInfo, Integer.toString(id), EditInfoC.mbSordDoc, LockC.NO);
  }

  public abstract void saveSubscription(String user, String objId, String name, File propertiesFile)
    throws RemoteException;

  public abstract void saveStatus(String user, String subscriptionName, String name, File propertiesFile)
    throws RemoteException;
}
