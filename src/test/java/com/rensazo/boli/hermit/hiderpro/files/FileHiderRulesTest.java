package com.rensazo.boli.hermit.hiderpro.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.rensazo.boli.hermit.hiderpro.activity.HiderTestBase.deleteTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileHiderRulesTest {
    private File root;

    @Before
    public void prepare() {
        root = new File(FileHider.externalStorage);
        deleteTree(root);
        root.mkdirs();
    }

    private static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pathMappings() {
        assertEquals(FileHider.recoveryArea + "/.storage.hider/.x.hider/.a.jpg.hider", FileHider.toRecoveryPath("/storage//x/a.jpg"));
        assertEquals(FileHider.recoveryArea + "/.d.hider/.nomedia", FileHider.toRecoveryPath("/d/.nomedia"));
        assertEquals("/sdcard/.hermit/recovery_area/.d.hider/..nomedia.hider", FileHider.toLegacyRecoveryPath("/d/.nomedia"));
        assertEquals("/a/.b.jpg.hider", FileHider.toHiddenPath("/a/b.jpg"));
        assertEquals("/a/.nomedia", FileHider.toHiddenPath("/a/.nomedia"));
        assertEquals("b.jpg", FileHider.getFileName("/a/b.jpg"));
        assertEquals("GZ", FileHider.getFileExtension("/a/x.tar.gz"));
        assertEquals(10f, FileHider.clampSize(2f), 0f);
        assertEquals(36f, FileHider.clampSize(99f), 0f);
        assertEquals(12.5f, FileHider.clampSize(12.5f), 0f);
    }

    @Test
    public void restoreFindsThePathFromTheInPlaceAndTheRecoveryForm() throws Exception {
        File inPlace = new File(root, "one/a.txt");
        write(new File(FileHider.toHiddenPath(inPlace.getPath())), "in place");
        FileHider.restoreFiles(inPlace.getPath(), true, 2);
        assertEquals("in place", read(inPlace));

        File moved = new File(root, "two/sub/b.txt");
        write(new File(FileHider.toRecoveryPath(moved.getPath())), "moved");
        FileHider.restoreFiles(new File(root, "two").getPath(), true, 4);
        assertEquals("moved", read(moved));
    }

    @Test
    public void hidingNeverLetsAnEmptySourceReplaceStoredData() throws Exception {
        File file = new File(root, "a.txt");
        File stored = write(new File(FileHider.toRecoveryPath(file.getPath())), "stored");
        write(file, "");
        FileHider.migrateFiles(file.getPath(), file.getPath());
        assertFalse(file.exists());
        assertEquals("stored", read(stored));

        write(file, "newer");
        FileHider.migrateFiles(file.getPath(), file.getPath());
        assertEquals("newer", read(stored));
    }

    @Test
    public void outsideExternalStorageEntriesAreRenamedInPlace() throws Exception {
        File folder = Files.createTempDirectory("hider").toFile();
        File file = write(new File(folder, "sub/a.txt"), "data");
        FileHider.migrateFiles(new File(folder, "sub").getPath(), "");
        assertFalse(file.exists());
        assertEquals("data", read(new File(folder, ".sub.hider/.a.txt.hider")));
        deleteTree(folder);
    }

    @Test
    public void onRestoreTheLargerFileWins() throws Exception {
        File small = write(new File(root, "a.txt"), "visible");
        write(new File(FileHider.toRecoveryPath(small.getPath())), "the stored copy is longer");
        FileHider.restoreFiles(small.getPath(), true, 4);
        assertEquals("the stored copy is longer", read(small));

        File large = write(new File(root, "b.txt"), "the visible copy is longer");
        File stored = write(new File(FileHider.toRecoveryPath(large.getPath())), "stored");
        FileHider.restoreFiles(large.getPath(), true, 4);
        assertEquals("the visible copy is longer", read(large));
        assertFalse(stored.exists());
    }

    @Test
    public void removeEmptyDirsStopsAtTheRecoveryArea() throws Exception {
        String path = root + "/x/y/z.jpg";
        File mirror = new File(FileHider.toRecoveryPath(path)).getParentFile();
        mirror.mkdirs();
        File keep = write(new File(FileHider.toRecoveryPath(root + "/other.txt")), "kept");
        FileHider.removeEmptyDirs(path);
        assertFalse(mirror.exists());
        assertFalse(new File(FileHider.toRecoveryPath(root + "/x")).exists());
        assertTrue(keep.exists());
        assertTrue(new File(FileHider.recoveryArea).isDirectory());

        deleteTree(new File(FileHider.toRecoveryPath(root.getPath())));
        FileHider.removeEmptyDirs(root + "/a.txt");
        assertTrue(new File(FileHider.recoveryArea).isDirectory());
    }
}
