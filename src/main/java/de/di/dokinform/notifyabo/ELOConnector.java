/*
 * Stores notification subscriptions and their run status as small text documents in the archive,
 * using inherited indexClient and clientInfo for every server call. The layout is basePath, then a
 * folder per user, then a folder per subscription holding the subscription document of the same
 * name and a status document. Reads find an entry by path or id, fetch its document version URL
 * over a plain commons-httpclient connection, and hand the body to DocReader. Writes create any
 * missing folder or document first, then upload the properties file as a new version in a begin,
 * upload, end sequence.
 */
package de.di.dokinform.notifyabo;

import de.di.dokinform.elo.ELOClientNG;
import de.elo.ix.client.DocVersion;
import de.elo.ix.client.Document;
import de.elo.ix.client.EditInfo;
import de.elo.ix.client.EditInfoC;
import de.elo.ix.client.FindChildren;
import de.elo.ix.client.FindInfo;
import de.elo.ix.client.FindResult;
import de.elo.ix.client.LockC;
import de.elo.ix.client.MaskName;
import de.elo.ix.client.Sord;
import de.elo.ix.client.SordC;
import de.elo.utils.net.RemoteException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class ELOConnector extends ELOClientNG
{
  /**
   * Root folder of the whole layout; every path built in this class appends segments to it with
   * the same separator character that already joins its parts.
   */
  public static final String basePath = "\ufffdAdministration\ufffdDOKinform\ufffdNOTIFYagent";

  private static final String documentMask = "";

  /**
   * Used only for debug output of a failure just before it is rethrown as a RemoteException.
   */
  private Logger logger = null;

  public ELOConnector()
  {
    this.logger = Logger.getLogger(getClass());
  }

  /**
   * Looks for subscriptionName + "_status" inside basePath/user/subscriptionName. If that document
   * is missing but the subscription folder exists, it returns a fresh StatusDoc with no last run
   * and NO_ERROR, so a subscription that has never run reads as healthy. Only a missing folder is
   * an error here. Otherwise the stored document is downloaded and parsed.
   */
  public StatusDoc getStatus(String user, String subscriptionName)
    throws RemoteException
  {
    String path = basePath + "\ufffd" + user + "\ufffd" + subscriptionName + "\ufffd" + subscriptionName + "_status";

    Sord statusSord = getSord(path);
    if(statusSord == null)
    {
      path = basePath + "\ufffd" + user + "\ufffd" + subscriptionName;
      Sord subSord = getSord(path);
      if(subSord == null)
        throw new RemoteException("Subscription no longer available in ELO");

      StatusDoc doc = new StatusDoc();
      doc.setName(subscriptionName + "_status");
      doc.setLastRun(null);
      doc.setExitCode(StatusDoc.NO_ERROR);
      doc.setUser(user);
      return doc;
    }
    DocReader reader = new DocReader();
    // Host and port are taken from the version URL to open a connection used for this one request.
    GetMethod get = new GetMethod(statusSord.getDocVersion().getUrl());
    HttpConnection con = null;
    try
    {
      con = new HttpConnection(get.getURI().getHost(), get.getURI().getPort());
    }
    catch(IOException ioex)
    {
      logger.debug("Unable to create HTTP connection", ioex);
      throw new RemoteException("Unable to retrieve status");
    }
    try
    {
      con.open();
      HttpState state = new HttpState();
      get.setFollowRedirects(true);
      get.execute(state, con);
      // Any non-200 answer is turned into an IOException so the catch below logs it and rethrows a
      // RemoteException, the only failure type callers see.
      if(get.getStatusCode() != 200)
      {
        con.close();
        throw new IOException("Unable to reatrieve status document");
      }
      String content = get.getResponseBodyAsString();
      // Closing before parsing releases the connection even if readStatus then fails.
      con.close();
      return reader.readStatus(content);
    }
    catch(IOException ioex)
    {
      logger.debug("Unable to read status document", ioex);
      con.close();
      throw new RemoteException("Unable to retrieve status");
    }
  }

  /**
   * Checks out the entry with its document data and no lock, then downloads and parses it the same
   * way as getStatus. Unlike getSubscriptions, it leaves objId unset on the result.
   */
  public SubscriptionDoc getSubscription(String objId)
    throws RemoteException
  {
    EditInfo info = this.indexClient.ix.checkoutSord(this.clientInfo, objId, EditInfoC.mbSordDoc, LockC.NO);
    Sord docSord = info.getSord();
    DocReader reader = new DocReader();
    GetMethod get = new GetMethod(docSord.getDocVersion().getUrl());
    HttpConnection con = null;
    try
    {
      con = new HttpConnection(get.getURI().getHost(), get.getURI().getPort());
    }
    catch(IOException ioex)
    {
      logger.debug("Unable to create HTTP connection", ioex);
      throw new RemoteException("Unable to retrieve subscription");
    }
    try
    {
      con.open();
      HttpState state = new HttpState();
      get.setFollowRedirects(true);
      get.execute(state, con);
      if(get.getStatusCode() != 200)
      {
        con.close();
        throw new IOException("Unable to reatrieve subscription document");
      }
      String content = get.getResponseBodyAsString();
      con.close();
      return reader.readSubscription(content);
    }
    catch(IOException ioex)
    {
      logger.debug("Unable to read subscription document", ioex);
      con.close();
      throw new RemoteException("Unable to retrieve subscription");
    }
  }

  public List<SubscriptionDoc> getSubscriptions(String user) throws RemoteException
  {
    // Base and user folders are ensured first, so a user with no folder yet gets an empty list
    // instead of a lookup failure.
    createBasePath();
    String path = "ARCPATH:" + basePath + "\ufffd" + user;
    Sord userDir = null;

    createPath(basePath + "\ufffd" + user, user, "");

    EditInfo info = this.indexClient.ix.checkoutSord(this.clientInfo, path, EditInfoC.mbSord, LockC.NO);

    userDir = info.getSord();
    ArrayList<SubscriptionDoc> subs = new ArrayList<SubscriptionDoc>();
    if(userDir != null)
    {
      // The user folder's direct children are the subscription folders, read in pages of 30
      // entries.
      FindChildren findChildren = new FindChildren();
      findChildren.setParentId(userDir.getGuid());
      FindInfo findInfo = new FindInfo();
      findInfo.setFindChildren(findChildren);
      FindResult result = this.indexClient.ix.findFirstSords(this.clientInfo, findInfo, 30, SordC.mbAll);

      DocReader reader = new DocReader();
      HttpConnection con = null;
      HttpState state = new HttpState();
      int found = 0;
      while(result.getSords() != null)
      {
        for(Sord s : result.getSords())
        {
          // Resolves the entry named like the folder, relative to the folder's id. A resolved
          // entry with a different name or no document version is skipped, so folders without a
          // matching document add nothing.
          String docPath = "ARCPATH[" + s.getId() + "]:" + "\ufffd" + s.getName();
          info = this.indexClient.ix.checkoutSord(this.clientInfo, docPath, EditInfoC.mbSordDoc, LockC.NO);
          Sord subDoc = info.getSord();
          if(!subDoc.getName().equals(s.getName()) ||
              subDoc.getDocVersion() == null)
            continue;

          SubscriptionDoc doc = null;
          GetMethod get = new GetMethod(subDoc.getDocVersion().getUrl());
          get.setFollowRedirects(true);
          // One connection is created lazily from the first URL and then reused, and reopened when
          // closed, for every later download. This assumes all document URLs share that host and
          // port.
          if(con == null)
          {
            try
            {
              con = new HttpConnection(get.getURI().getHost(), get.getURI().getPort());
            }
            catch(IOException ioex)
            {
              logger.debug("Unable to create HTTP connection", ioex);
              throw new RemoteException("Unable to retrieve subscriptions");
            }
          }
          if(!con.isOpen())
          {
            try
            {
              con.open();
            }
            catch(IOException ioex)
            {
              logger.debug("Unable to open HTTP connection", ioex);
              con.close();
              throw new RemoteException("Unable to retrieve subscriptions");
            }
          }
          try
          {
            get.execute(state, con);
            // Non-200 answers are skipped silently, and an IOException is only logged, so one
            // unreadable subscription does not abort the whole list.
            if(get.getStatusCode() == 200)
            {
              String content = get.getResponseBodyAsString();
              doc = reader.readSubscription(content);
              // The document's archive id becomes objId, the value getSubscription and
              // deleteSubscription take.
              doc.setObjId(Integer.toString(subDoc.getId()));
              subs.add(doc);
            }
          }
          catch(IOException ioex)
          {
            logger.debug("Unable to read subscription " + subDoc.getName());
          }
        }
        // found is the running count across pages and the start index of the next page; after two
        // full pages of 30, the next request starts at 60.
        found += result.getSords().length;
        if(!result.isMoreResults())
          break;
        result = this.indexClient.ix.findNextSords(this.clientInfo, result.getSearchId(), found, 30, SordC.mbAll);
      }
      // Reached both when a page has no entries and when no more results remain, so the search is
      // closed in either case.
      this.indexClient.ix.findClose(this.clientInfo, result.getSearchId());
      if(con != null && con.isOpen())
        con.close();
    }

    this.indexClient.ix.checkinSord(this.clientInfo, userDir, SordC.mbLean, LockC.NO);
    return subs;
  }

  /**
   * Writes propertiesFile as the content of basePath/user/name/name. For a new name it creates the
   * folder under the user folder and later the document inside it. For an existing folder the
   * document must already be there, or "Profile not found" is thrown. Either way a new version is
   * uploaded.
   */
  @Override
  public void saveSubscription(String user, String objId, String name, File propertiesFile) throws RemoteException
  {
    String path = basePath + "\ufffd" + user;

    Sord userDir = createPath(path, user, null);

    Sord subFolder = getSord(path + "\ufffd" + name);
    EditInfo info = null;
    Sord subDoc = null;
    if (subFolder == null) // Neu
    {
      info = this.indexClient.ix.createSord(this.clientInfo, userDir.getGuid(), "", EditInfoC.mbSord);
      subFolder = info.getSord();
      subFolder.setName(name);
    }
    else
    {
      subDoc = getSord(path + "\ufffd" + name + "\ufffd" + name);
      if (subDoc == null)
        throw new RemoteException("Profile not found");
      info = getDocument(subDoc.getId());
      subDoc = info.getSord();
    }
    // The folder is stored before createDoc below, which places the new document under the
    // folder's guid.
    this.indexClient.ix.checkinSord(this.clientInfo, subFolder, SordC.mbAll, LockC.NO);
    if (subDoc == null) // Falls neu
    {
      info = this.indexClient.ix.createDoc(this.clientInfo, subFolder
        .getGuid(), documentMask, null, EditInfoC.mbSordDocAtt);
      subDoc = info.getSord();
    }
    // A single new version with extension txt, placed in the entry's storage path with its
    // encryption set.
    DocVersion[] versions = new DocVersion[1];
    versions[0] = new DocVersion();
    versions[0].setExt("txt");
    versions[0].setPathId(subDoc.getPath());
    versions[0].setEncryptionSet(subDoc.getDetails().getEncryptionSet());
    subDoc.getDetails().setArchivingMode(2001);
    subDoc.setName(name);
    info.getDocument().setDocs(versions);
    // Order matters here. checkinDocBegin returns the version with an upload URL, the file is
    // uploaded there, and its result is recorded on that version. Only then does checkinDocEnd
    // commit it together with the entry.
    Document checkinResult = this.indexClient.ix.checkinDocBegin(this.clientInfo, info.getDocument());
    info.setDocument(checkinResult);
    versions = checkinResult.getDocs();
    versions[0].setUploadResult(this.indexClient.upload(versions[0].getUrl(), propertiesFile));
    info.setDocument(this.indexClient.ix.checkinDocEnd(this.clientInfo, subDoc,
      SordC.mbAll, info.getDocument(), LockC.NO));
    this.indexClient.ix.checkinSord(this.clientInfo, userDir, SordC.mbLean, LockC.NO);
  }

  /**
   * Deletes the parent of objId, which is the subscription folder, together with everything in it,
   * including the status document. Nothing happens when the checkout yields no entry.
   */
  public void deleteSubscription(String user, String objId)
    throws RemoteException
  {
    EditInfo info = this.indexClient.ix.checkoutSord(this.clientInfo, objId, EditInfoC.mbSord, LockC.NO);
    Sord subSord = info.getSord();
    if (subSord != null)
      this.indexClient.ix.deleteSord(this.clientInfo, null, Integer.toString(subSord.getParentId()), LockC.NO, null);
  }

  /**
   * Walks up parent by parent, prepending "/" and each name, and stops after the entry whose
   * parent id is 1. For C in B in A, where A's parent is 1, the result is "/A/B/C".
   */
  public String getPath(String objId)
    throws RemoteException
  {
    EditInfo info = this.indexClient.ix.checkoutSord(this.clientInfo, objId, EditInfoC.mbSord, null);
    String path = "";
    while (info != null)
    {
      Sord s = info.getSord();
      path = "/" + s.getName() + path;
      int parent = s.getParentId();
      if (parent == 1)
      {
        info = null;
        continue;
      }
      info = this.indexClient.ix.checkoutSord(this.clientInfo, Integer.toString(parent), EditInfoC.mbSord, null);
    }
    return path;
  }

  /**
   * Writes the status document name into basePath/user/subscriptionName, creating it on first use,
   * with the same three-step upload as saveSubscription. It uses a different archiving mode value
   * from subscriptions. The subscription folder must exist, since its name and guid are used
   * directly.
   */
  @Override
  public void saveStatus(String user, String subscriptionName, String name, File propertiesFile)
    throws RemoteException
  {
    String path = basePath + "\ufffd" + user + "\ufffd" + subscriptionName;

    Sord parent = getSord(path);
    EditInfo info = null;

    path = basePath + "\ufffd" + user + "\ufffd" + parent.getName() + "\ufffd" + name;
    Sord statusSord = getSord(path);
    if (statusSord == null)
    {
      info = this.indexClient.ix.createDoc(this.clientInfo, parent
        .getGuid(), documentMask, null, EditInfoC.mbSordDocAtt);
      statusSord = info.getSord();
      statusSord.setName(name);
    }
    else
    {
      info = getDocument(statusSord.getId());
      statusSord = info.getSord();
    }
    DocVersion[] versions = new DocVersion[1];
    versions[0] = new DocVersion();
    versions[0].setExt("txt");
    versions[0].setPathId(statusSord.getPath());
    versions[0].setEncryptionSet(statusSord.getDetails().getEncryptionSet());
    statusSord.getDetails().setArchivingMode(2000);
    info.getDocument().setDocs(versions);
    Document checkinResult = this.indexClient.ix.checkinDocBegin(this.clientInfo, info.getDocument());
    info.setDocument(checkinResult);
    versions = checkinResult.getDocs();
    versions[0].setUploadResult(this.indexClient.upload(versions[0].getUrl(), propertiesFile));
    info.setDocument(this.indexClient.ix.checkinDocEnd(this.clientInfo, statusSord, SordC.mbAll, info.getDocument(), LockC.NO));
    this.indexClient.ix.checkinSord(this.clientInfo, parent, SordC.mbLean, LockC.NO);
  }

  /**
   * Each direct child of basePath is a user folder, so the child names are the users. The result
   * is empty when basePath does not exist. Pages of 30 are read, with the list size as the next
   * start index.
   */
  public List<String> getSubscribedUsers()
    throws RemoteException
  {
    Sord baseSord = getSord(basePath);
    if (baseSord == null)
      return Collections.emptyList();
    FindChildren findChildren = new FindChildren();
    findChildren.setParentId(baseSord.getGuid());
    FindInfo findInfo = new FindInfo();
    findInfo.setFindChildren(findChildren);
    FindResult result = this.indexClient.ix.findFirstSords(this.clientInfo, findInfo, 30, SordC.mbAll);
    ArrayList<String> users = new ArrayList<String>();
    while (result.getSords() != null)
    {
      for (Sord s : result.getSords())
      {
        users.add(s.getName());
      }
      if (!result.isMoreResults())
        break;
      result = this.indexClient.ix.findNextSords(this.clientInfo, result.getSearchId(), users.size(), 30, SordC.mbAll);
    }
    this.indexClient.ix.findClose(this.clientInfo, result.getSearchId());
    return users;
  }

  /**
   * Creates an unsaved entry only to read the masks the server offers. documents true returns
   * document masks and false returns folder masks. On a RemoteException, whatever was already
   * collected is returned, and that is empty if the call itself failed.
   */
  public List<String> getMaskList(boolean documents)
  {
    List<String> list = new ArrayList<String>();
    try
    {
      EditInfo ed = this.indexClient.ix.createSord(this.clientInfo, null, null, this.ixConstants.getEDIT_INFO().getMbBasicData());
      MaskName[] maskNames = ed.getMaskNames();
      for (int i = 0; i < maskNames.length; i++)
      {
        if (maskNames[i].isDocumentMask() == documents)
          list.add(maskNames[i].getName());
      }
    }
    catch (RemoteException ex)
    {
      this.logger.debug("Unable to retrieve mask list", ex);
    }
    return list;
  }

  /**
   * Ensures the whole basePath exists, owned by the connected user.
   */
  private void createBasePath()
    throws RemoteException
  {
    createPath(basePath, getUserName(), "");
  }
}
