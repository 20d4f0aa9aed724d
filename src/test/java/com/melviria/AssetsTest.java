/*
 * Checks RBAssets, the single tree the activity builds from the app package's assets folder and
 * from packs added with addAssetsPack. zip writes small archives into a temporary folder, and
 * assetsOf reads the tree from RBActivity's private field.
 */
package com.melviria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A zip of the given path and content pairs. */
    private String zip(String name, String... entries) throws IOException {
        File file = folder.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries alternate path and content, so their count must be even; a path ending in
            // "/" with empty content writes a directory entry.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes());
            }
        }
        return file.getPath();
    }

    /** The engine keeps the RBAssets that its NativeInit came from; the test takes it from the activity. */
    private RBAssets assetsOf(GameActivity game) throws Exception {
        Field field = RBActivity.class.getDeclaredField("assets");
        field.setAccessible(true);
        return (RBAssets) field.get(game);
    }

    @Test
    public void theAppPackageAndAddedPacksFormOneTree() throws Exception {
        // Points the application's source path at a zip made here; entries outside assets/, such
        // as classes.dex, must stay out of the tree.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir =
            zip("app.apk", "assets/", "", "assets/a.txt", "A", "assets/dir/b.txt", "B", "classes.dex", "code");
        GameActivity game = Engine.launch();
        String pack = zip("pack.zip", "dir/", "", "dir/c.txt", "CCC", "z.txt", "Z");
        Engine.call(() -> game.addAssetsPack(pack));

        RBAssets assets = assetsOf(game);
        assertSame(assets.root(), assets.get(""));
        // The root listing merges both sources: the package gives a.txt and dir, the pack adds
        // z.txt, and dir gets c.txt beside b.txt.
        assertArrayEquals(new String[] {"a.txt", "dir", "z.txt"}, assets.list(""));
        assertArrayEquals(new String[] {"b.txt", "c.txt"}, assets.list("dir"));
        assertNull(assets.get("classes.dex"));
        assertEquals("b.txt", assets.get("dir").get("b.txt").getName());

        // On the 3-byte "CCC" the reader reads 2 bytes, resets to the start and skips 1, so a
        // 3-byte request then gets only the 2 left.
        Asset.Reader reader = assets.get("dir/c.txt").open();
        byte[] buffer = new byte[3];
        assertEquals(3, reader.length());
        assertEquals(2, reader.read(buffer, 0, 2));
        reader.reset();
        assertEquals(1, reader.skip(1));
        assertEquals(2, reader.read(buffer, 0, 3));
        assertEquals("CC", new String(buffer, 0, 2));
        reader.close();
        // After close, reads and skips throw, yet reset reopens the reader at the start so all 3
        // bytes read again.
        assertThrows(IOException.class, () -> reader.read(buffer, 0, 1));
        assertThrows(IOException.class, () -> reader.skip(1));
        reader.reset();
        assertEquals(3, reader.read(buffer, 0, 3));
    }

    @Test
    public void filesAreNotListedAndDirectoriesNotOpened() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = zip("app.apk", "assets/dir/b.txt", "B");
        RBAssets assets = assetsOf(Engine.launch());
        Asset file = assets.get("dir/b.txt");
        // Files refuse listing and lookup, and directories refuse opening, each with
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, file::list);
        assertThrows(UnsupportedOperationException.class, () -> file.get("x"));
        assertThrows(UnsupportedOperationException.class, () -> assets.list("dir/b.txt"));
        assertThrows(UnsupportedOperationException.class, () -> assets.get("dir").open());
    }
}
