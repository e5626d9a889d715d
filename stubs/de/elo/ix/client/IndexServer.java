// Stand-in for ELO's Indexserver (not ELO's code): an in-memory archive in the caller's JVM, one per login URL
// for as long as the JVM runs. Document contents are served over HTTP on the login URL's host and port (0: any
// free port). Objects are handed out as copies, with their document version unless checked out with EditInfoC.mbSord;
// other member selectors and locks are ignored.
package de.elo.ix.client;

import com.sun.net.httpserver.HttpServer;
import de.elo.utils.net.RemoteException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class IndexServer
{
  private static final Map<String, IndexServer> archives = new HashMap<String, IndexServer>();

  private final Map<Integer, Sord> sords = new TreeMap<Integer, Sord>();
  private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
  private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
  private final List<MaskName> masks = new ArrayList<MaskName>();
  private final Map<String, List<Sord>> searches = new HashMap<String, List<Sord>>();
  private final String address;
  private int lastId = 1;
  private int lastVersion = 0;

  private IndexServer(URL url) throws IOException
  {
    Sord root = new Sord();
    root.id = 1;
    root.guid = newGuid();
    this.sords.put(1, root);
    HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 0);
    this.address = "http://" + url.getHost() + ":" + server.getAddress().getPort();
    server.createContext("/", exchange -> {
      byte[] content = content(this.address + exchange.getRequestURI().getPath());
      exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
      if (content != null)
        exchange.getResponseBody().write(content);
      exchange.close();
    });
    // started from a daemon thread, so that the server's own thread does not keep the JVM alive
    Thread starter = new Thread(server::start);
    starter.setDaemon(true);
    starter.start();
    try
    {
      starter.join();
    }
    catch (InterruptedException ex)
    {
      Thread.currentThread().interrupt();
    }
  }

  static synchronized IndexServer forUrl(String url) throws RemoteException
  {
    IndexServer archive = archives.get(url);
    if (archive == null)
    {
      try
      {
        archive = new IndexServer(new URL(url));
      }
      catch (IOException ex)
      {
        throw new RemoteException("Unable to start the archive at " + url + ": " + ex);
      }
      archives.put(url, archive);
    }
    return archive;
  }

  /** Sets up a mask in the archive of that URL, as an archive's administrator would. */
  public static void addMask(String url, String name, boolean documentMask) throws RemoteException
  {
    IndexServer archive = forUrl(url);
    synchronized (archive)
    {
      archive.masks.add(new MaskName(name, documentMask));
    }
  }

  public synchronized EditInfo checkoutSord(ClientInfo ci, String objId, long mb, LockC lock) throws RemoteException
  {
    Sord sord = find(objId).copy();
    if (mb == EditInfoC.mbSord)
      sord.docVersion = null;
    return new EditInfo(sord, maskNames());
  }

  public synchronized EditInfo createSord(ClientInfo ci, String parentId, String maskId, long mb) throws RemoteException
  {
    Sord sord = new Sord();
    sord.guid = newGuid();
    sord.parentId = parentId == null ? 0 : find(parentId).id;
    sord.mask = maskId;
    return new EditInfo(sord, maskNames());
  }

  public synchronized EditInfo createDoc(ClientInfo ci, String parentId, String maskId, String docTemplate, long mb) throws RemoteException
  {
    return createSord(ci, parentId, maskId, mb);
  }

  /** Stores a new object (known by its guid) or updates a stored one; gives its id. */
  public synchronized int checkinSord(ClientInfo ci, Sord sord, long mb, LockC lock) throws RemoteException
  {
    Sord stored = byGuid(sord.guid);
    Sord copy = sord.copy();
    copy.docVersion = stored == null ? null : stored.docVersion;
    if (stored == null)
    {
      find(Integer.toString(sord.parentId)); // a new object needs its parent
      copy.id = ++this.lastId;
    }
    else
      copy.id = stored.id;
    this.sords.put(copy.id, copy);
    return copy.id;
  }

  public synchronized Document checkinDocBegin(ClientInfo ci, Document document)
  {
    for (DocVersion version : document.getDocs())
      version.url = this.address + "/upload/" + UUID.randomUUID();
    return document;
  }

  synchronized String upload(String url, byte[] content)
  {
    this.uploads.put(url, content);
    return url;
  }

  /** Stores the object and makes the uploaded content its current version. */
  public synchronized Document checkinDocEnd(ClientInfo ci, Sord sord, long mb, Document document, LockC lock) throws RemoteException
  {
    DocVersion uploaded = document.getDocs()[0];
    byte[] content = this.uploads.remove(uploaded.uploadResult);
    if (content == null)
      throw new RemoteException("No content uploaded for " + sord.getName());
    Sord stored = this.sords.get(checkinSord(ci, sord, mb, lock));
    DocVersion version = new DocVersion();
    version.ext = uploaded.ext;
    version.pathId = uploaded.pathId;
    version.encryptionSet = uploaded.encryptionSet;
    version.url = this.address + "/documents/" + stored.id + "/" + (++this.lastVersion) + "." + uploaded.ext;
    this.contents.put(version.url, content);
    stored.docVersion = version;
    Document result = new Document();
    result.setDocs(new DocVersion[] { version });
    return result;
  }

  /** Begins a search: its first max objects, and the search id that findNextSords and findClose take. */
  public synchronized FindResult findFirstSords(ClientInfo ci, FindInfo findInfo, int max, long mb) throws RemoteException
  {
    List<Sord> found = new ArrayList<Sord>();
    for (Sord s : children(find(findInfo.findChildren.parentId)))
      found.add(s.copy());
    String searchId = UUID.randomUUID().toString();
    this.searches.put(searchId, found);
    return findNextSords(ci, searchId, 0, max, mb);
  }

  /** The next max objects of an open search, from the index idx on. */
  public synchronized FindResult findNextSords(ClientInfo ci, String searchId, int idx, int max, long mb) throws RemoteException
  {
    List<Sord> found = this.searches.get(searchId);
    if (found == null)
      throw new RemoteException("No open search " + searchId);
    int end = Math.min(idx + max, found.size());
    return new FindResult(found.subList(Math.min(idx, end), end).toArray(new Sord[0]), searchId, end < found.size());
  }

  public synchronized void findClose(ClientInfo ci, String searchId)
  {
    this.searches.remove(searchId);
  }

  /** Removes the object and everything below it. */
  public synchronized boolean deleteSord(ClientInfo ci, String parentId, String objId, LockC lock, Object options) throws RemoteException
  {
    Sord sord = find(objId);
    for (Sord child : children(sord))
      deleteSord(ci, null, Integer.toString(child.id), lock, options);
    this.sords.remove(sord.id);
    if (sord.docVersion != null)
      this.contents.remove(sord.docVersion.url);
    return true;
  }

  private synchronized byte[] content(String url)
  {
    return this.contents.get(url);
  }

  /** An object by its id, its guid, "ARCPATH:" + an absolute path or "ARCPATH[id]:" + a path below that object. */
  private Sord find(String ref) throws RemoteException
  {
    Sord sord = null;
    if (ref.startsWith("ARCPATH"))
    {
      int colon = ref.indexOf(':');
      sord = ref.charAt(7) == '[' ? find(ref.substring(8, colon - 1)) : this.sords.get(1);
      String separator = ref.substring(colon + 1, colon + 2);
      for (String name : ref.substring(colon + 2).split(Pattern.quote(separator)))
      {
        Sord parent = sord;
        sord = null;
        for (Sord child : children(parent))
        {
          if (child.name.equals(name))
            sord = child;
        }
        if (sord == null)
          break;
      }
    }
    else if (ref.matches("[0-9]+"))
      sord = this.sords.get(Integer.parseInt(ref));
    else
      sord = byGuid(ref);
    if (sord == null)
      throw new RemoteException("No object " + ref);
    return sord;
  }

  private Sord byGuid(String guid)
  {
    for (Sord s : this.sords.values())
    {
      if (s.guid.equals(guid))
        return s;
    }
    return null;
  }

  private List<Sord> children(Sord parent)
  {
    List<Sord> children = new ArrayList<Sord>();
    for (Sord s : this.sords.values())
    {
      if (s.parentId == parent.id)
        children.add(s);
    }
    return children;
  }

  private MaskName[] maskNames()
  {
    return this.masks.toArray(new MaskName[0]);
  }

  private static String newGuid()
  {
    return "(" + UUID.randomUUID().toString().toUpperCase() + ")";
  }
}
