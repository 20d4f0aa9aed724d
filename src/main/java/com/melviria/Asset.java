/*
 * Builds an in-memory tree of zip entries. Directory Assets keep their children in a name-sorted
 * map that attach() fills. File Assets keep their ZipFile and ZipEntry so that open() can return a
 * Reader streaming that entry's bytes. Paths may have a leading "assets/" segment removed, and
 * equality and hashing use that path alone. Calling a directory-only or file-only operation on the
 * other kind logs the problem and throws UnsupportedOperationException.
 */
package com.melviria;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

////////////////////////////////////////////////////////////////////////////////
public class Asset
{

  /**
   * When asset_prefix is set, the constructors drop this many leading characters without checking
   * that they spell this prefix, so callers must pass names that start with it.
   */
  private static final String asset_root = "assets/";
  private static final String TAG        = "rb-app";

  /**
   * Inner (non-static) class, so each Reader also holds its enclosing Asset; only open() on a file
   * Asset creates one, and it wraps a stream over that single entry.
   */
  public class Reader
  {
    private static final String TAG = "rb-app";

    private final String path;
    private final ZipEntry zentry;
    private final ZipFile zip;

    /**
     * Non-null exactly while the Reader is open: the constructor and reset() set it, close()
     * clears it, and read(), skip() and finalize() test it.
     */
    private InputStream stream = null;

    public Reader(String path, ZipFile zip, ZipEntry zentry) throws IOException
    {
      this.path     = path;
      this.zentry   = zentry;
      this.zip      = zip;
      this.stream   = zip.getInputStream(zentry);
    }

    @Override
    protected void finalize() throws java.lang.Throwable 
    {
      if (stream != null) Log.e(TAG, "Finalize opened asset reader: " + toString());
      super.finalize();
    }

    //--------------------------------------------------------------------------
    public void close() throws IOException
    {
      // Call at most once per opened stream: afterwards stream is null, so a second close() throws
      // NullPointerException; reset() opens a new stream that can be closed again.
      stream.close();
      stream = null;
    }

    //--------------------------------------------------------------------------
    public int read(byte[] buffer, int offset, int size) throws IOException
    {
      if (stream == null)
      {
        String err = "Can't read closed asset: " + toString();
        Log.e(TAG, err);
        throw new IOException(err);
      }

      return stream.read(buffer, offset, size);
    }

    //--------------------------------------------------------------------------
    public int skip(int amount) throws IOException
    {
      if (stream == null)
      {
        String err = "Can't skip in closed asset: " + toString();
        Log.e(TAG, err);
        throw new IOException(err);
      }

      return (int)stream.skip(amount);
    }

    //--------------------------------------------------------------------------
    public void reset() throws IOException
    {
      // Reopens the entry instead of using mark/reset, so the position goes back to byte 0
      // whatever has been read. After close() there is no stream left to close.
      if (stream != null) stream.close();
      // Works after close() too, leaving the Reader open again at byte 0.
      stream = zip.getInputStream(zentry);
    }

    //--------------------------------------------------------------------------
    public int length()
    {
      // Uncompressed size from the zip entry, narrowed to int; ZipEntry reports -1 when the size
      // is unknown, and that value passes straight through.
      return (int)zentry.getSize();
    }

    //--------------------------------------------------------------------------
    @Override
    public int hashCode()
    {
      return path.hashCode();
    }

    //--------------------------------------------------------------------------
    @Override
    public String toString()
    {
      return "[" + this.path + "]";
    }

  };

  private final String path;
  private final String name;
  private final boolean isDirectory;
  private final ZipFile zip;
  private final ZipEntry zentry;
  /**
   * Allocated only for directories and left null for files; the TreeMap keeps keys ordered, so
   * list() returns child names sorted.
   */
  private TreeMap<String, Asset> childs;

  //--------------------------------------------------------------------------
  // Creates a directory
  public Asset(String path, boolean asset_prefix)
  {
    isDirectory  = true;
    zip          = null;
    zentry       = null;
    childs       = new TreeMap<String, Asset>();

    // With asset_prefix true, "assets/ui/icons" becomes path "ui/icons" and name "icons"; a path
    // with no slash, such as "fonts", is its own name.
    if (asset_prefix)
      this.path = path.substring(asset_root.length());
    else 
      this.path = path;

    int pos = this.path.lastIndexOf('/');
    if (pos == -1) 
      name = this.path;
    else 
      name = this.path.substring(pos + 1);
  }

  //--------------------------------------------------------------------------
  // Create an asset from zip entry
  public Asset(ZipEntry ze, ZipFile zip, boolean asset_prefix) 
  {
    if (ze.isDirectory())
    {
      isDirectory = true;
      this.zip    = null;
      this.zentry = null;
      childs      = new TreeMap<String, Asset>();
    }
    else
    {
      isDirectory   = false;
      this.zip      = zip;
      this.zentry   = ze;
    }

    if (asset_prefix)
      this.path  = ze.getName().substring(asset_root.length());
    else 
      this.path  = ze.getName();

    // A file entry "assets/fonts/main.ttf" with the prefix removed gives path "fonts/main.ttf" and
    // name "main.ttf". A directory entry's name ends in '/', so the text after the last slash, and
    // thus name, is empty.
    int pos = this.path.lastIndexOf('/');
    if (pos == -1) 
      this.name = this.path;
    else 
      this.name = this.path.substring(pos + 1);
  }

  //--------------------------------------------------------------------------
  @Override
  public boolean equals(Object rhs)
  {
    if (this == rhs) return true;
    if (!(rhs instanceof Asset)) return false;
    Asset other = (Asset)rhs;
    // Only paths are compared, so a directory and a file with the same path count as equal;
    // hashCode() uses the same field, keeping the two consistent.
    if (!this.path.equals(other.path)) return false;
    else return true;
  }

  //--------------------------------------------------------------------------
  @Override
  public int hashCode()
  {
    return path.hashCode();
  }

  //--------------------------------------------------------------------------
  @Override
  public String toString()
  {
    return "[" + this.path + (isDirectory ? "/]" : "]");
  }

  //--------------------------------------------------------------------------
  public String getPath()
  {
    return this.path;
  }

  //--------------------------------------------------------------------------
  public String getName()
  {
    return this.name;
  }

  //--------------------------------------------------------------------------
  public boolean isDirectory()
  {
    return this.isDirectory;
  }

  //--------------------------------------------------------------------------
  public String[] list() throws UnsupportedOperationException
  {
    if (!isDirectory)
    {
      String err = "Can't list nondirectory asset: " + toString();
      Log.e(TAG, err);
      throw new UnsupportedOperationException(err);
    }

    // Filled in the TreeMap's key order; an empty directory yields a zero-length array.
    String result[] = new String[childs.size()];
    int ix = 0;

    for (String each: childs.keySet())
    {
      result[ix] = each;
      ix += 1;
    }

    return result;
  }

  //--------------------------------------------------------------------------
  public void attach(Asset asset) throws UnsupportedOperationException
  {
    if (!isDirectory)
    {
      String err = "Can't attach asset to nondirectory asset: " + toString();
      Log.e(TAG, err);
      throw new UnsupportedOperationException(err);
    }

    // A directory whose name is already present is dropped, so the subtree attached earlier keeps
    // its children; a file, or a directory replacing a file, overwrites the entry.
    if (asset.isDirectory() && childs.containsKey(asset.name)) return;
    childs.put(asset.name, asset);
  }

  //--------------------------------------------------------------------------
  public Asset get(String name) throws UnsupportedOperationException
  {
    if (!isDirectory)
    {
      String err = "Can't get from nondirectory asset: " + toString();
      Log.e(TAG, err);
      throw new UnsupportedOperationException(err);
    }

    return childs.get(name);
  }

  //--------------------------------------------------------------------------
  public Reader open() throws UnsupportedOperationException, IOException
  {
    if (isDirectory)
    {
      String err = "Can't open directory asset: " + toString();
      Log.e(TAG, err);
      throw new UnsupportedOperationException(err);
    }

    // Each call opens a fresh stream, so several Readers over one entry work independently and
    // each must be closed.
    return new Reader(path, zip, zentry);
  }

}
