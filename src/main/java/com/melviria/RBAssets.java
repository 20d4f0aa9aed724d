/*
 * Builds an in-memory directory tree of Asset objects from the entries of zip files and keeps a
 * TreeMap from full path to Asset, so get and list can look entries up by path. The constructor
 * creates an empty-named root, passes the Asset classes to native code and loads the first zip,
 * keeping only entries under "assets/". add loads further zips without that filter. Missing parent
 * directories are created on the fly so every path prefix is present in the map.
 */
package com.melviria;

import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RBAssets {
    private static final String TAG = "rb-app";
    private static final String asset_root = "assets/";

    private native void NativeInit(Class rbAssetC, Class rootC, Class readC);

    private Asset root;
    private TreeMap<String, Asset> assets;

    public RBAssets(String zipName) {
        root = dirOf("", false);

        // The classes reach native code before any zip is read.
        NativeInit(getClass(), root.getClass(), Asset.Reader.class);

        assets = new TreeMap<>();
        assets.put("", root);

        addFS(zipName, true);
    }

    public Asset root()
    {
        return root;
    }

    public void add(String zipName)
    {
        addFS(zipName, false);
    }

    public Asset get(final String path)
    {
        return assets.get(path);
    }

    public String[] list(final String path)
    {
        // get returns null for an unknown path, and then p.list() throws NullPointerException.
        Asset p = get(path);
        return p.list();
    }

    private Asset dirOf(final String path, boolean manual)
    {
        // Returns an Asset named after the part after the last slash, so "a/b" gives "b". A path
        // with no slash, such as the "" used for the root, gives an empty, non-manual Asset.
        int p = path.lastIndexOf('/');
        if (p == -1) {
            return new Asset("", false);
        }
        return new Asset(path.substring(++p), manual);
    }

    private void addFS(final String zipName, boolean manual)
    {
        ZipFile zip;
        try {
            Log.i(TAG, "Add zip package to FS: " + zipName);

            zip = new ZipFile(zipName);
            for (ZipEntry entry : Collections.list( zip.entries() ))
            {
                // Only the zip loaded by the constructor is filtered; entry names are kept whole,
                // "assets/" prefix included.
                if (manual && !entry.getName().startsWith(asset_root))
                    continue;

                addAsset(new Asset(entry, zip, manual));
            }

            Log.i(TAG, "Add zip package to FS is completed");
        } catch (IOException e) {
            // An IOException is only printed, and entries added before the failure stay in the
            // tree.
            e.printStackTrace();
        }
    }

    // Walks the path segments, creating any missing parent directories before attaching the asset.
    private void addAsset(Asset asset)
    {
        Asset parent = root;
        String path = asset.getPath();
        // For "assets/img/a.png", the lookups use the segment names "assets" and "img", while any
        // missing directories are created and stored under the full prefixes "assets" and
        // "assets/img". a.png is then attached to "assets/img".
        for (int a = 0, b = 0;;) {
            b = path.indexOf('/', a);
            if (b == -1) {
                break;
            }

            Asset p = parent.get(path.substring(a, b));
            if (p == null) {
                p = new Asset(path.substring(0, b), false);
                parent.attach(p);
                assets.put(path.substring(0, b), p);
            }
            a = b + 1;
            parent = p;
        }

        // A directory entry's path ends with a slash, so the walk above has already made it.
        if (asset.isDirectory()) return;
        parent.attach(asset);
        assets.put(path, asset);
    }
}
