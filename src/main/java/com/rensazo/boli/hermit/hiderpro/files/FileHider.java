/*
 * Hides and restores files and folders on external storage by renaming them, and picks icons for
 * file names. Hiding either moves each file into a mirrored tree under recoveryArea, where every
 * path segment is wrapped as ".segment.hider", or renames the entry in place to ".name.hider".
 * Restoring unwraps those names with fromHiderPath or toVisiblePath. The apply*List methods drive
 * the work from lists of maps that hold a "name" path and a Boolean "option", and they add or
 * remove .nomedia files around each move. When plain java.io renames fail, the *Saf variants reach
 * files through persisted tree-URI grants as DocumentFile objects, cached in the shared
 * documentFiles map, and isAccessible, checkAccess and checkAccessAll test which route an entry
 * needs.
 */
package com.rensazo.boli.hermit.hiderpro.files;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.UriPermission;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.rensazo.boli.hermit.hiderpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileHider {

    /**
     * These paths are computed once, at class load, from getExternalStoragePath. With storage at
     * /storage/emulated/0, recoveryArea is /storage/emulated/0/.hermit/recovery_area, and every
     * path built by toRecoveryPath starts with it.
     */
    public static final String recoveryArea = getExternalStoragePath() + "/.hermit/recovery_area";
    public static final String hiderDir = getExternalStoragePath() + "/.hermit";
    public static final String nomediaFile = getExternalStoragePath() + "/.hermit/.nomedia";
    public static final String hiderDbFile = getExternalStoragePath() + "/.hermit/.hermit_hider.hider";
    /**
     * migrateFiles compares absolute paths against this prefix to choose between the recovery tree
     * and hiding in place.
     */
    public static final String externalStorage = getExternalStoragePath();

    public static synchronized boolean isEnabled() {
        return true;
    }

    /**
     * Keeps a size within 10 to 36: 8 becomes 10, 40 becomes 36 and 20 is returned unchanged. NaN
     * fails both comparisons and comes back as NaN.
     */
    public static float clampSize(float size) {
        if (size < 10)
            size = 10f;
        else if (size > 36)
            size = 36f;

        return size;
    }

    /**
     * Maps a visible path into the mirrored recovery tree by wrapping every non-empty segment as
     * "/.segment.hider" under recoveryArea. For example, /storage/emulated/0/DCIM/a.jpg becomes
     * recoveryArea + /.storage.hider/.emulated.hider/.0.hider/.DCIM.hider/.a.jpg.hider, and
     * fromHiderPath reverses this. A null path throws NullPointerException from split.
     */
    public static String toRecoveryPath(String path) {
        StringBuilder builder = new StringBuilder();

        builder.append(recoveryArea);
        String[] segments = path.split("/");
        for (String segment : segments) {
            // Empty segments come from the leading slash or from doubled slashes and are dropped,
            // so no "..hider" segment is ever produced.
            if (segment == null || segment.equals(""))
                continue;

            builder.append("/." + segment + ".hider");
        }
        String recovery = builder.toString();
        try {
            // A trailing .nomedia keeps its plain name inside the wrapped parent. The 15
            // characters of "..nomedia.hider" are cut off and ".nomedia" is appended, so
            // .../.DCIM.hider/..nomedia.hider becomes .../.DCIM.hider/.nomedia.
            if (recovery.endsWith("..nomedia.hider")) {
                recovery = recovery.substring(0, recovery.length() - 15) + ".nomedia";
            }
        } catch (Exception ignore) {
        }
        return recovery;
    }

    // Recovery path rooted at the fixed /sdcard location
    public static String toLegacyRecoveryPath(String path) {
        // Wraps segments the same way as toRecoveryPath, but under the fixed 29-character prefix
        // /sdcard/.hermit/recovery_area and without the .nomedia exception. This finds entries
        // stored under that root whatever the current storage path is.
        StringBuilder builder = new StringBuilder();

        builder.append("/sdcard/" + ".hermit/recovery_area");
        String[] segments = path.split("/");
        for (String segment : segments) {
            if (segment == null || segment.equals(""))
                continue;

            builder.append("/." + segment + ".hider");
        }
        String recovery = builder.toString();
        return recovery;
    }

    /**
     * Renames only the last segment, within its own folder: /s/DCIM/a.jpg becomes
     * /s/DCIM/.a.jpg.hider. A name without a slash gets an empty parent, so a.jpg becomes
     * .a.jpg.hider. Paths ending in .nomedia are returned as they are, so those files keep their
     * name while hiding. A null path reaches getParentPath and throws NullPointerException.
     */
    public static String toHiddenPath(String path) {
        if (path == null || !path.endsWith(".nomedia")) {
            String parent = getParentPath(path);
            String fileName = "." + getFileName(path) + ".hider";

            return parent + fileName;
        } else {
            return path;
        }
    }

    // strips the recovery area prefix and the ".hider" wrapping of every segment
    private static String fromHiderPath(String path) {
        StringBuilder builder = new StringBuilder();

        // The current recovery prefix is stripped first and then the legacy one, whose literal is
        // 29 characters long. Either stored form therefore yields the segments of the original
        // absolute path.
        if (path.startsWith(recoveryArea)) {
            path = path.substring(recoveryArea.length());
        }
        if (path.startsWith("/sdcard/" + ".hermit/recovery_area")) {
            path = path.substring(29);
        }
        String[] segments = path.split("/");
        for (String segment : segments) {
            String segmentToAdd = segment;
            // A segment is unwrapped again and again while it starts with ".", ends with ".hider"
            // and is longer than 7 characters. So .a.jpg.hider becomes a.jpg and ..a.hider.hider
            // becomes a, while .hider and ..hider stay as they are. Empty segments add nothing, so
            // recoveryArea + /.s.hider/.DCIM.hider/.a.jpg.hider comes back as /s/DCIM/a.jpg, and
            // so does the in-place form /s/.DCIM.hider/.a.jpg.hider.
            while (segmentToAdd != null
                    && !segmentToAdd.equals("")
                    && segmentToAdd.startsWith(".")
                    && segmentToAdd.endsWith(".hider")
                    && segmentToAdd.length() > 7) {
                segmentToAdd = segmentToAdd.substring(1, segmentToAdd.length() - 6);
            }
            if (segmentToAdd != null
                    && !segmentToAdd.equals("")
                    && segmentToAdd.startsWith(".")
                    && segmentToAdd.endsWith(".hider")
                    && segmentToAdd.length() > 7) {
                segmentToAdd = segmentToAdd.substring(1, segmentToAdd.length() - 6);
                builder.append("/" + segmentToAdd);
            } else {
                if (segmentToAdd != null && !segmentToAdd.equals("")) {
                    builder.append("/" + segmentToAdd);
                }
            }
        }

        return builder.toString();
    }

    /**
     * Returns the text after the last slash. That is the whole string when there is no slash, and
     * an empty string when the path ends in a slash.
     */
    public static String getFileName(String filePath) {
        int separator = filePath.lastIndexOf('/');
        return filePath.substring(separator + 1);
    }

    /**
     * The extension is taken from the name only and upper-cased: a.tar.gz gives GZ, .nomedia gives
     * NOMEDIA, and a name with no dot gives an empty string.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int extPos = name.lastIndexOf('.');
        if (extPos == -1) {
            return "";
        } else {
            return name.substring(extPos + 1).toUpperCase();
        }
    }

    /**
     * Keeps the trailing slash, so /s/DCIM/a.jpg gives /s/DCIM/ and callers can append a name
     * directly. A path with no slash gives an empty string.
     */
    private static String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /**
     * Hides root and everything below it with java.io renames. Paths under external storage go
     * into the mirrored recovery tree, and other paths are renamed in place with toHiddenPath.
     * Subdirectories recurse and files move before the directory itself is handled, so the
     * absolute paths used during the walk stay valid. A missing root does nothing.
     */
    public static void migrateFiles(String root, String scope) {
        File rootFile = new File(root);

        if (!rootFile.exists())
            return;

        // The mode is chosen again on every call from that call's own absolute path. A path like
        // /storage/emulated/0/DCIM starts with the storage root and takes the recovery branch.
        boolean recoveryMode = rootFile.getAbsolutePath().startsWith(externalStorage);

        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();

            if (files == null || files.length <= 0)
                files = new File[0]; // an empty array still lets the directory itself be renamed below

            for (File file : files) {
                if (file.isDirectory()) {
                    migrateFiles(file.getAbsolutePath(), scope);
                } else {
                    if (recoveryMode) {
                        File toFile = new File(toRecoveryPath(file.getAbsolutePath()));

                        if (!toFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            // When the recovery copy already exists, a non-empty source replaces
                            // it. An empty source is deleted instead, so a zero-byte file never
                            // overwrites the stored data.
                            if (toFile.exists()) {
                                if (file != null && file.exists() && file.length() > 0
                                        && !file.getAbsolutePath().equals(toFile.getAbsolutePath())) {
                                    toFile.delete();
                                    boolean res = file.renameTo(toFile);
                                    // A failed move first prunes recovery folders that were left
                                    // empty on the way to toFile. It then falls back to the
                                    // in-place hidden name, so the file is at least renamed.
                                    if (!res) {
                                        removeEmptyDirs(file.getAbsolutePath());
                                        // if rename file failed, lower down its security level.
                                        file.renameTo(new File(toHiddenPath(file.getAbsolutePath())));
                                    }
                                } else {
                                    if (file != null && file.exists() && !file.getAbsolutePath().equals(toFile.getAbsolutePath()))
                                        file.delete();
                                }
                            } else {
                                // File.renameTo does not create missing parents, so the mirrored
                                // folder chain is created before the move.
                                File parentDir = new File(getParentPath(toFile.getAbsolutePath()));
                                if (!parentDir.exists())
                                    if (recoveryMode)
                                        parentDir.mkdirs();
                                    else
                                        mkdirsWithMode(parentDir.getAbsolutePath());
                                boolean res = file.renameTo(toFile);
                                if (!res) {
                                    removeEmptyDirs(file.getAbsolutePath());
                                    file.renameTo(new File(toHiddenPath(file.getAbsolutePath())));
                                }
                            }
                        }
                    } else {
                        // Outside external storage the file is renamed within its own folder. An
                        // existing hidden copy is replaced only by a non-empty source; an empty
                        // source is left where it is.
                        File toFile = new File(toHiddenPath(file.getAbsolutePath()));
                        if (!toFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            if (toFile.exists()) {
                                if (file != null && file.exists() && file.length() > 0
                                        && !file.getAbsolutePath().equals(toFile.getAbsolutePath())) {
                                    toFile.delete();
                                    file.renameTo(toFile);
                                }
                            } else {
                                file.renameTo(toFile);
                            }
                        }
                    }
                }
            }

            // The directory itself is handled after its contents. If its mirrored folder does not
            // exist, it is moved there whole; otherwise it is deleted. java.io deletes only an
            // empty directory, so a folder that still holds entries whose moves failed stays in
            // place.
            if (recoveryMode) {
                File file = new File(toRecoveryPath(rootFile.getAbsolutePath()));

                if (!file.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                    if (!file.exists()) {
                        File parentDir = new File(getParentPath(file.getAbsolutePath()));
                        if (!parentDir.exists()) {
                            if (recoveryMode)
                                parentDir.mkdirs();
                            else
                                mkdirsWithMode(parentDir.getAbsolutePath());
                        }
                        boolean res = rootFile.renameTo(file);
                        if (!res) {
                            removeEmptyDirs(rootFile.getAbsolutePath());
                            rootFile.renameTo(new File(toHiddenPath(rootFile.getAbsolutePath())));
                        }
                    } else {
                        rootFile.delete();
                    }
                }
            } else {
                // In place, the folder is renamed to .name.hider with its already-hidden children
                // inside. If that name is taken the folder is deleted, which again succeeds only
                // when it is empty.
                File file = new File(toHiddenPath(rootFile.getAbsolutePath()));

                if (!file.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                    if (!file.exists()) {
                        rootFile.renameTo(file);
                    } else {
                        rootFile.delete();
                    }
                }
            }
        } else {
            // A single file follows the same rules as a file inside a directory. It moves to the
            // recovery path, replaces an existing copy only if it is non-empty, is deleted if it
            // is empty, and falls back to the in-place name when the move fails.
            if (recoveryMode) {
                File file = new File(toRecoveryPath(rootFile.getAbsolutePath()));
                if (!file.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                    if (!file.exists()) {
                        File parentDir = new File(getParentPath(file.getAbsolutePath()));
                        if (!parentDir.exists())
                            parentDir.mkdirs();
                        if (!rootFile.renameTo(file)) {
                            removeEmptyDirs(rootFile.getAbsolutePath());
                            rootFile.renameTo(new File(toHiddenPath(rootFile.getAbsolutePath())));
                        }
                    } else {
                        if (rootFile.exists() && rootFile.length() > 0
                                && !rootFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            file.delete();
                            boolean res = rootFile.renameTo(file);
                            if (!res) {
                                removeEmptyDirs(rootFile.getAbsolutePath());
                                rootFile.renameTo(new File(toHiddenPath(rootFile.getAbsolutePath())));
                            }
                        } else {
                            if (rootFile.exists()
                                    && !rootFile.getAbsolutePath().equals(file.getAbsolutePath()))
                                rootFile.delete();
                        }
                    }
                }
            } else {
                File file = new File(toHiddenPath(rootFile.getAbsolutePath()));
                if (!file.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                    if (!file.exists()) {
                        rootFile.renameTo(file);
                    } else {
                        if (rootFile.exists() && rootFile.length() > 0
                                && !rootFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            file.delete();
                            rootFile.renameTo(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each list element is a Map with a "name" path and a Boolean "option", and entries with
     * option false are hidden. A missing option throws NullPointerException on unboxing.
     */
    public static void applyHideList(List files, Context context) {
        for (Map fileToHide : (List<Map>) files) {
            if (!(Boolean) fileToHide.get("option")) {
                // A .nomedia file is created before migrating so that it moves with the folder;
                // toRecoveryPath and toHiddenPath both keep its plain name. The second call acts
                // only if the folder still exists afterwards, for example when some moves failed
                // and left it behind.
                createNomedia(fileToHide.get("name").toString(), context);
                migrateFiles(fileToHide.get("name").toString(), fileToHide.get("name").toString());
                createNomedia(fileToHide.get("name").toString(), context);
            }
        }
    }

    /**
     * When fromStoredForm is true, storedForm picks the form of root to start from. 1 is the
     * path itself, 2 the in-place hidden name, 3 the legacy /sdcard recovery path, and anything
     * else the current recovery path. With fromStoredForm false the path is used as given.
     */
    public static void restoreFiles(String root, boolean fromStoredForm, int storedForm) {
        File rootFile = null;
        if (fromStoredForm) {
            switch (storedForm) {
                case 1:
                    rootFile = new File(root);
                    break;
                case 2:
                    rootFile = new File(toHiddenPath(root));
                    break;
                case 3:
                    rootFile = new File(toLegacyRecoveryPath(root));
                    break;
                default:
                    rootFile = new File(toRecoveryPath(root));
                    break;
            }
        } else {
            rootFile = new File(root);
        }
        // applyUnhideList tries every stored form, so a form that is absent simply returns here.
        if (!rootFile.exists())
            return;

        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();

            if (files == null || files.length <= 0)
                files = new File[0]; // an empty array still lets the directory itself be renamed below

            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are already at their stored names, so they recurse with
                    // fromStoredForm false.
                    restoreFiles(file.getAbsolutePath(), false, 1);
                } else {
                    // Each file goes to fromHiderPath of its own absolute path, which strips
                    // either recovery prefix and unwraps every segment. So recoveryArea +
                    // /.s.hider/.DCIM.hider/.a.jpg.hider goes back to /s/DCIM/a.jpg, and so does
                    // /s/.DCIM.hider/.a.jpg.hider.
                    File toFile = new File(fromHiderPath(file.getAbsolutePath()));
                    if (!toFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                        if (toFile.exists()) {
                            if (!toFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                                // On a clash the larger file wins. A 200-byte stored file replaces
                                // a 100-byte visible one, while a stored file of equal or smaller
                                // size is deleted.
                                if (toFile.length() < file.length()) {
                                    toFile.delete();
                                    file.renameTo(toFile);
                                } else {
                                    file.delete();
                                }
                            }
                        } else {
                            // Missing parents under external storage are created with mkdirs.
                            // Elsewhere, mkdirsWithMode also runs chmod 777 on each new folder.
                            File parentDir = new File(getParentPath(toFile.getAbsolutePath()));
                            if (!parentDir.exists())
                                if (parentDir.getAbsolutePath().startsWith(getExternalStoragePath()))
                                    parentDir.mkdirs();
                                else
                                    mkdirsWithMode(parentDir.getAbsolutePath());
                            file.renameTo(toFile);
                        }
                    }
                }
            }

            // Once its contents have moved out, the stored folder is renamed to its visible path
            // if that path is free, and deleted otherwise; java.io deletes only an empty folder.
            // For /s/.DCIM.hider, the children have already recreated /s/DCIM, so the emptied
            // hidden folder is removed.
            File file = new File(fromHiderPath(rootFile.getAbsolutePath()));
            if (!file.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                if (!file.exists()) {
                    File parentDir = new File(getParentPath(file.getAbsolutePath()));
                    if (!parentDir.exists())
                        if (parentDir.getAbsolutePath().startsWith(getExternalStoragePath()))
                            parentDir.mkdirs();
                        else
                            mkdirsWithMode(parentDir.getAbsolutePath());
                    rootFile.renameTo(file);
                } else {
                    if (!rootFile.getAbsolutePath().equals(file.getAbsolutePath()))
                        rootFile.delete();
                }
            }
        } else {
            // A single stored file follows the same clash rule: the larger copy survives.
            File toFile = new File(fromHiderPath(rootFile.getAbsolutePath()));
            if (!toFile.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                if (toFile.exists()) {
                    if (!toFile.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                        if (toFile.length() < rootFile.length()) {
                            toFile.delete();
                            rootFile.renameTo(toFile);
                        } else {
                            rootFile.delete();
                        }
                    }
                } else {
                    File parentDir = new File(getParentPath(toFile.getAbsolutePath()));
                    if (!parentDir.exists())
                        if (parentDir.getAbsolutePath().startsWith(getExternalStoragePath()))
                            parentDir.mkdirs();
                        else
                            mkdirsWithMode(parentDir.getAbsolutePath());
                    rootFile.renameTo(toFile);
                }
            }
        }
    }

    /**
     * Entries with option true are restored from all four stored forms in turn, so copies left in
     * any form come back. .nomedia files are removed before and again after, because restoring
     * brings recovery-tree .nomedia files back into the visible folders. Finally, recovery folders
     * left empty are pruned.
     */
    public static void applyUnhideList(List files, Context context) {
        for (Map fileToUnhide : (List<Map>) files) {
            if ((Boolean) fileToUnhide.get("option")) {
                removeNomedia(fileToUnhide.get("name").toString(), context);
                restoreFiles(fileToUnhide.get("name").toString(), true, 1);
                restoreFiles(fileToUnhide.get("name").toString(), true, 2);
                restoreFiles(fileToUnhide.get("name").toString(), true, 3);
                restoreFiles(fileToUnhide.get("name").toString(), true, 4);
                removeNomedia(fileToUnhide.get("name").toString(), context);
                removeEmptyDirs(fileToUnhide.get("name").toString());
            }
        }
    }

    /**
     * Prunes empty folders of the recovery tree above scope's mirrored path, walking upward and
     * stopping before recoveryArea itself. For scope /s/DCIM it checks only recoveryArea +
     * /.s.hider; the mirrored .DCIM.hider folder is not checked. A folder that still has entries
     * is kept and the walk continues upward, and any exception ends the walk silently.
     */
    public static void removeEmptyDirs(String scope) {
        try {
            if (scope == null || scope.equals(""))
                return;

            String parent = getParentPath(toRecoveryPath(scope));
            // The trailing slash from getParentPath is cut so the length comparison with
            // recoveryArea works. At recoveryArea itself the lengths are equal and the loop ends.
            parent = parent.substring(0, parent.length() - 1);

            while (parent.length() > recoveryArea.length()) {

                // start to delete directories
                File directory = new File(parent);

                if (directory.exists() && directory.isDirectory()) {
                    if (directory.listFiles() == null) {
                        directory.delete();
                    } else {
                        if (directory.listFiles() != null && directory.listFiles().length == 0)
                            directory.delete();
                    }
                }

                parent = getParentPath(parent);
                parent = parent.substring(0, parent.length() - 1);
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * The path is lower-cased but the endings are not, so only lower-case entries in the arrays
     * can match. The first match ends the scan.
     */
    private static boolean endsWithAny(String f, String[] endingArray) {
        boolean found = false;
        String fLower = f.toLowerCase();
        for (String ext : endingArray) {
            if (fLower.endsWith(ext)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Categories are checked in the fixed order below, and the first array holding a matching
     * ending decides. Matching is a plain suffix test on the whole path, and a path matching none
     * gets the text icon.
     */
    public static int getFileIconRes(String path, Resources r) {
        int res;
        if (endsWithAny(path, r.getStringArray(R.array.fileEndingImage)))
            res = R.drawable.image;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingAudio)))
            res = R.drawable.audio;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingWeb)))
            res = R.drawable.html;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingAPK)))
            res = R.drawable.apk;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingVideo)))
            res = R.drawable.video;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingPDF)))
            res = R.drawable.pdf;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingDOC)))
            res = R.drawable.doc;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingPPT)))
            res = R.drawable.ppt;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingXLS)))
            res = R.drawable.xls;
        else if (endsWithAny(path, r.getStringArray(R.array.fileEndingZIP)))
            res = R.drawable.zip;
        else
            res = R.drawable.text;

        return res;
    }

    /**
     * Falls back to /sdcard when the platform call throws or yields an empty path, so the static
     * paths above never start with null.
     */
    public static String getExternalStoragePath() {
        String ret = null;
        try {
            ret = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception ignore) {
        }

        if (ret == null || ret.equals(""))
            ret = "/sdcard";

        return ret;
    }

    /**
     * Creates each missing folder along dirPath one level at a time and runs chmod 777 on each one
     * it created, waiting for the process to finish. Searching from index 1 skips the root slash,
     * so /a/b/c visits /a and /a/b in the loop and /a/b/c after it. Existing folders keep their
     * mode, and failures of mkdir or chmod are ignored.
     */
    private static void mkdirsWithMode(String dirPath) {
        int indexOfSep = dirPath.indexOf('/', 1);

        while (indexOfSep != -1) {
            String mkdirPath = dirPath.substring(0, indexOfSep);
            if (!mkdirPath.equals("") && !mkdirPath.equals("/")) {
                File mkdirFile = new File(mkdirPath);
                if (!mkdirFile.exists()) {
                    mkdirFile.mkdir();
                    try {
                        Process chmod = Runtime.getRuntime().exec(new String[] { "chmod", "777", mkdirFile.getAbsolutePath() });
                        chmod.waitFor();
                        chmod.destroy();
                    } catch (Exception ignore) {
                    }
                }
            }
            indexOfSep = dirPath.indexOf('/', indexOfSep + 1);
        }

        File mkdirFile = new File(dirPath);
        if (!mkdirFile.exists()) {
            mkdirFile.mkdir();
            try {
                Process chmod = Runtime.getRuntime().exec(new String[] { "chmod", "777", mkdirFile.getAbsolutePath() });
                chmod.waitFor();
                chmod.destroy();
            } catch (Exception ignore) {
            }
        }
    }

    // checks whether the entry (in any of its hidden forms) can be renamed directly
    public static boolean isAccessible(String path) {
        // An empty path, and a path with no existing form, both count as accessible because
        // nothing would need to be renamed.
        if (path == null || path.isEmpty())
            return true;
        try {
            // Forms are tried in this order: visible, in-place hidden, legacy recovery, current
            // recovery. The first form that exists is the one tested.
            File file = new File(path);
            if (!file.exists())
                file = new File(FileHider.toHiddenPath(path));
            if (!file.exists())
                file = new File(FileHider.toLegacyRecoveryPath(path));
            if (!file.exists())
                file = new File(FileHider.toRecoveryPath(path));
            if (!file.exists())
                return true;
            // The test renames the entry to its own path plus the current time in milliseconds and
            // then back again. Only a successful first rename returns true; a failed rename or any
            // exception returns false.
            File renamePath = new File(file.getAbsolutePath() + System.currentTimeMillis());
            if (file.renameTo(renamePath)) {
                renamePath.renameTo(file);
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Returns true for a null or empty list. Each entry that fails the direct rename test needs
     * API 21 or later and a DocumentFile reachable under a persisted tree grant, and the first
     * entry failing both makes the result false.
     */
    public static boolean checkAccessAll(Context context, List list) {
        if (list != null && list.size() > 0) {
            for (Map map : (List<Map>) list) {
                if (!isAccessible(map.get("name").toString())) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        return false;
                    if (!checkAccess(context, map.get("name").toString()))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Takes the first existing form, in the same order as isAccessible, and reports whether a
     * DocumentFile can be found for it through the granted trees. When no form exists there is
     * nothing to reach, and the result is true.
     */
    public static boolean checkAccess(Context context, String path) {
        File access = new File(path);
        if (!access.exists())
            access = new File(FileHider.toHiddenPath(path));
        if (!access.exists())
            access = new File(FileHider.toLegacyRecoveryPath(path));
        if (!access.exists())
            access = new File(FileHider.toRecoveryPath(path));
        if (!access.exists())
            return true;
        return findDocumentFile(context, access.getAbsolutePath()) != null;
    }

    // cache of document files by absolute path
    public static Map<String, DocumentFile> documentFiles = new HashMap<>();

    /**
     * Resolves an absolute path to a DocumentFile through the app's persisted tree-URI grants. A
     * cached parent answers directly. Otherwise a tree is chosen whose path from
     * TreeUriPathResolver is a prefix of the given path, trying the canonical path second and the
     * first grant with the volume root path last. The remaining segments are then looked up one by
     * one from the tree root, and the result is null when there is no grant or a segment is
     * missing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static DocumentFile findDocumentFile(Context context, String path) {
        DocumentFile documentFile = null;
        if (path != null && !path.isEmpty()) {
            try {
                final String parentPath;
                final String childPath;
                int splitSign = path.lastIndexOf("/");
                // A path without a slash makes substring throw. The exception is swallowed and the
                // full lookup below runs instead.
                parentPath = path.substring(0, splitSign);
                childPath = path.substring(splitSign + 1);
                if (parentPath != null && !parentPath.isEmpty()) {
                    DocumentFile parentDoc = documentFiles.get(parentPath);
                    // look up the child in the cached parent folder
                    if (parentDoc != null) {
                        // With a cached parent, the result of findFile is returned as it is, null
                        // included, without trying the granted trees.
                        return parentDoc.findFile(childPath);
                    }
                }
            } catch (Exception ex) {
            }
            List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
            final List<Uri> uris = new ArrayList<Uri>();
            if (permissions != null && !permissions.isEmpty()) {
                for (UriPermission uriPermission : permissions) {
                    uris.add(uriPermission.getUri());
                }
                if (uris.isEmpty())
                    return null;
            } else
                return null;

            Uri uri = null;
            String uriPath = null;
            for (int i = 0; uriPath == null && i < uris.size(); i++) {
                String newPath = TreeUriPathResolver.getPathFromTreeUri(context, uris.get(i));
                if (path.startsWith(newPath)) {
                    uriPath = newPath;
                    uri = uris.get(i);
                }
            }
            // A path reached through a symbolic link may not start with any tree's path, so the
            // canonical path is tried before the prefix match is given up.
            if (uriPath == null) {
                path = canonicalPathOf(path);
                for (int i = 0; uriPath == null && i < uris.size(); i++) {
                    String newPath = TreeUriPathResolver.getPathFromTreeUri(context, uris.get(i));
                    if (path.startsWith(newPath)) {
                        uriPath = newPath;
                        uri = uris.get(i);
                    }
                }
            }
            // As a last resort, the first grant is used together with the root path of the volume
            // holding the file; a null root path ends the lookup.
            if (uriPath == null) {
                uri = uris.get(0);
                uriPath = TreeUriPathResolver.getVolumeRootPath(context, new File(path));
                if (uriPath == null)
                    return null;
            }
            documentFile = DocumentFile.fromTreeUri(context, uri);
            // Segments after the tree path are walked from the tree root. With tree path
            // /storage/emulated/0 and path /storage/emulated/0/DCIM/a.jpg, DCIM is found and
            // cached under /storage/emulated/0/DCIM, then a.jpg is cached under the full path. A
            // missing middle segment returns null at once, and a missing last segment leaves the
            // result null.
            if (!path.equalsIgnoreCase(uriPath)) {
                String[] pathsegs = path.substring(uriPath.length() + 1).split("\\/");
                for (int i = 0; i < pathsegs.length; i++) {
                    DocumentFile docFile = documentFile.findFile(pathsegs[i]);
                    uriPath += "/" + pathsegs[i];
                    if (docFile == null) {
                        if (i < pathsegs.length - 1)
                            return null;
                        else {
                            documentFile = null;
                            break;
                        }
                    } else {
                        documentFile = docFile;
                        if (documentFiles.get(uriPath) == null)
                            documentFiles.put(uriPath, documentFile);
                    }
                }
            }
        }

        return documentFile;
    }

    /**
     * Works like findDocumentFile but creates what is missing. The last segment becomes a folder
     * or a file with MIME type "image". Missing middle folders are created only when createNew is
     * true; otherwise null is returned. A path equal to the tree path returns the tree root
     * itself.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static DocumentFile createDocumentFile(Context context, String path, boolean isDir, boolean createNew) {
        DocumentFile documentFile = null;
        if (path != null && !path.isEmpty()) {
            try {
                final String parentPath;
                final String childPath;
                int splitSign = path.lastIndexOf("/");
                parentPath = path.substring(0, splitSign);
                childPath = path.substring(splitSign + 1);
                if (parentPath != null && !parentPath.isEmpty()) {
                    DocumentFile parentDoc = documentFiles.get(parentPath);
                    // create the child in the cached parent folder
                    if (parentDoc != null) {
                        return isDir ? parentDoc.createDirectory(childPath) : parentDoc.createFile("image", childPath);
                    }
                }
            } catch (Exception ex) {
            }
            List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
            final List<Uri> uris = new ArrayList<Uri>();
            if (permissions != null && !permissions.isEmpty()) {
                for (UriPermission uriPermission : permissions) {
                    uris.add(uriPermission.getUri());
                }
                if (uris.isEmpty())
                    return null;
            } else
                return null;
            Uri uri = null;
            String uriPath = null;
            for (int i = 0; uriPath == null && i < uris.size(); i++) {
                String newPath = TreeUriPathResolver.getPathFromTreeUri(context, uris.get(i));
                if (path.startsWith(newPath)) {
                    uriPath = newPath;
                    uri = uris.get(i);
                }
            }
            if (uriPath == null) {
                path = canonicalPathOf(path);
                for (int i = 0; uriPath == null && i < uris.size(); i++) {
                    String newPath = TreeUriPathResolver.getPathFromTreeUri(context, uris.get(i));
                    if (path.startsWith(newPath)) {
                        uriPath = newPath;
                        uri = uris.get(i);
                    }
                }
            }
            if (uriPath == null) {
                uri = uris.get(0);
                uriPath = TreeUriPathResolver.getVolumeRootPath(context, new File(path));
                if (uriPath == null)
                    return null;
            }
            documentFile = DocumentFile.fromTreeUri(context, uri);
            if (path.equalsIgnoreCase(uriPath))
                return documentFile;
            // With tree /s, path /s/A/b and createNew true, a missing A is created as a folder,
            // then b is found or created as a file or folder according to isDir.
            String[] pathsegs = path.substring(uriPath.length() + 1).split("\\/");
            for (int i = 0; i < pathsegs.length; i++) {
                DocumentFile docFile = documentFile.findFile(pathsegs[i]);
                uriPath += "/" + pathsegs[i];
                if (docFile == null) {
                    if (i < pathsegs.length - 1) {
                        if (!createNew)
                            return null;
                        docFile = documentFile.createDirectory(pathsegs[i]);
                    } else {
                        docFile = isDir ? documentFile.createDirectory(pathsegs[i]) : documentFile.createFile("image", pathsegs[i]);
                    }
                } else if (documentFiles.get(uriPath) == null) {
                    // only entries that already existed are cached
                    documentFiles.put(uriPath, docFile);
                }
                documentFile = docFile;
            }
        }

        return documentFile;
    }

    /**
     * Follows the same walk as mkdirsWithMode, but each missing folder is created through the
     * DocumentFile of its parent. So /a/b/c creates /a, /a/b and /a/b/c in that order, and each
     * parent exists before its child is made. A level whose parent has no reachable document is
     * skipped without error.
     */
    private static void createDocumentDirs(Context context, String path) {
        int indexOfSep = path.indexOf('/', 1);

        while (indexOfSep != -1) {
            String mkdirPath = path.substring(0, indexOfSep);
            if (!mkdirPath.equals("") && !mkdirPath.equals("/")) {
                File mkdirFile = new File(mkdirPath);
                if (!mkdirFile.exists()) {
                    DocumentFile documentFile = findDocumentFile(context, mkdirFile.getParent());
                    if (documentFile != null)
                        documentFile.createDirectory(mkdirFile.getName());
                }
            }
            indexOfSep = path.indexOf('/', indexOfSep + 1);
        }

        File mkdirFile = new File(path);
        if (!mkdirFile.exists()) {
            DocumentFile documentFile = findDocumentFile(context, mkdirFile.getParent());
            if (documentFile != null)
                documentFile.createDirectory(mkdirFile.getName());
        }
    }

    // returns 2 when renamed in place, 1 when copied or created, -1 on failure
    private static int copyEntry(Context context, File source, File dest) {
        // A move within the same parent is done as a document rename. For a directory the
        // destination folder tree is created and its entries are moved into it. File copies need
        // API 21 or later and use a 4 KiB buffer.
        FileInputStream fromFileStream = null;
        OutputStream toFileStream = null;
        try {
            // within the same folder a rename is enough
            if (source.getParent().equals(dest.getParent())) {
                DocumentFile sourceDoc = findDocumentFile(context, source.getAbsolutePath());
                if (sourceDoc != null && sourceDoc.renameTo(dest.getName()))
                    return 2;
            }
            if (source.isDirectory()) {
                createDocumentDirs(context, dest.getAbsolutePath());
                // createDocumentDirs can skip levels it cannot reach, so the folder is checked on
                // disk before any entries are moved into it. A missing folder ends the move with
                // -1.
                if (!dest.isDirectory())
                    return -1;
                // Each entry moves into the new folder; one that cannot keeps the source folder.
                File[] children = source.listFiles();
                if (children != null)
                    for (File child : children)
                        if (!moveEntry(context, child, new File(dest, child.getName())))
                            return -1;
            } else {
                fromFileStream = new FileInputStream(source);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // isDir is false in this branch, so a file document is created. Because
                    // createNew is true, any missing folders on its path are created as well.
                    DocumentFile destDoc = createDocumentFile(context, dest.getAbsolutePath(), source.isDirectory(), true);
                    if (destDoc != null)
                        toFileStream = context.getContentResolver().openOutputStream(destDoc.getUri());
                } else {
                    return -1;
                }
                if (toFileStream != null) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = fromFileStream.read(buffer)) != -1)
                        toFileStream.write(buffer, 0, bytesRead);
                } else {
                    // No destination document, so nothing was written and the source stays.
                    return -1;
                }
            }

            // A result of 1 tells moveEntry that a copy now exists and the source must still be
            // deleted. For a directory, its children have already been moved.
            return 1;
        } catch (Exception e) {
            return -1;
        }
        finally {
            try {
                if (fromFileStream != null)
                    fromFileStream.close();
            } catch (Exception e1) {
            }
            try {
                if (toFileStream != null)
                    toFileStream.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * A null or missing file counts as deleted. On API 21 and later, a reachable DocumentFile is
     * deleted through its provider; otherwise, or when no document is found, File.delete is used.
     */
    private static boolean deleteEntry(Context context, File file) {
        if (file == null || !file.exists())
            return true;
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DocumentFile documentFile = findDocumentFile(context, file.getAbsolutePath());
                if (documentFile != null)
                    return documentFile.delete();
            }

            return file.delete();
        }
    }

    // moves a file or directory; a rename in place needs no delete of the source
    private static boolean moveEntry(Context context, File source, File dest) {
        // A result of 1 means a copy was made, so success depends on deleting the source. A result
        // of -1 is a failure, and 2, a rename in place, is already complete.
        int result = copyEntry(context, source, dest);
        if (result == 1)
            return deleteEntry(context, source);
        else if (result == -1)
            return false;
        else
            return true;
    }

    // merges the lighter tree into the heavier one and leaves the result at dest
    private static boolean moveMerged(Context context, File source, File dest) {
        // Weights are total file bytes from dirSize. An empty source is dropped, and an empty dest
        // is replaced by source. Otherwise the lighter tree's files move into the heavier one and
        // the result ends up at dest. With source at 10 MB and dest at 2 MB, dest's files move
        // into source, dest is deleted and source moves to dest. The return value is always true.
        long sourceWeight = dirSize(source);
        long destWeight = dirSize(dest);
        if (sourceWeight == 0) {
            deleteEntry(context, source);
        } else if (destWeight == 0) {
            deleteEntry(context, dest);
            moveEntry(context, source, dest);
        } else if (sourceWeight <= destWeight) {
            moveTreeEntries(context, source, source, dest);
            deleteEntry(context, source);
        } else {
            moveTreeEntries(context, dest, dest, source);
            deleteEntry(context, dest);
            moveEntry(context, source, dest);
        }
        return true;
    }

    /**
     * Moves every file under source to the same relative place under rootDest, recursing through
     * folders. rootSource stays fixed so remapFile can compute each target. A non-directory source
     * is moved directly, and the folders themselves are left in place for the caller to delete.
     */
    private static void moveTreeEntries(Context context, File source, File rootSource, File rootDest) {
        if (source == null || !source.isDirectory()) {
            moveEntry(context, source, remapFile(source, rootSource, rootDest));
            return;
        }
        File[] files = source.listFiles();
        if (files == null || files.length <= 0)
            return;
        for (File file : files) {
            if (file.isDirectory())
                moveTreeEntries(context, file, rootSource, rootDest);
            else
                moveEntry(context, file, remapFile(file, rootSource, rootDest));
        }
    }

    /**
     * Replaces every occurrence of rootSource's path in source's path, not only the prefix:
     * /a/x/b.jpg with roots /a/x and /a/y gives /a/y/b.jpg. A null argument returns source
     * unchanged.
     */
    private static File remapFile(File source, File rootSource, File rootDest) {
        if (source == null || rootSource == null || rootDest == null)
            return source;
        return new File(source.getAbsolutePath().replace(rootSource.getAbsolutePath(), rootDest.getAbsolutePath()));
    }

    /**
     * Sums file lengths recursively. listFiles returns null for a plain file or an unreadable
     * folder, so those count as 0.
     */
    private static long dirSize(File dir) {
        long result = 0L;
        if (dir != null) {
            File[] fList = dir.listFiles();
            if (fList != null)
                for (int i = 0; i < fList.length; i++)
                    if (fList[i] != null)
                        if (fList[i].isDirectory())
                            result += dirSize(fList[i]);
                        else
                            result += fList[i].length();
        }
        return result;
    }

    /**
     * Walks upward in the same way as removeEmptyDirs, but deletes through deleteEntry, so folders
     * reachable only through a granted tree can also be removed.
     */
    public static void removeEmptyDirsSaf(Context context, String scope) {
        try {
            if (scope == null || scope.equals(""))
                return;

            String parent = getParentPath(toRecoveryPath(scope));
            parent = parent.substring(0, parent.length() - 1);

            while (parent.length() > recoveryArea.length()) {

                // start to delete directories
                File directory = new File(parent);

                if (directory.exists() && directory.isDirectory()) {
                    if (directory.listFiles() == null) {
                        deleteEntry(context, directory);
                    } else {
                        if (directory.listFiles() != null && directory.listFiles().length == 0)
                            deleteEntry(context, directory);
                    }
                }

                parent = getParentPath(parent);
                parent = parent.substring(0, parent.length() - 1);
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Gives the same in-place hidden name as toHiddenPath: /s/a.jpg becomes /s/.a.jpg.hider, and
     * .nomedia paths stay as they are.
     */
    private static String toHiddenPathChecked(String path) {
        if (path == null || !path.endsWith(".nomedia")) {
            String parent = getParentPath(path);
            String fileName = "." + getFileName(path) + ".hider";

            return parent + fileName;
        } else {
            return path;
        }
    }

    // strips the recovery area prefix and the ".hider" wrapping of the last segment
    private static String toVisiblePath(String path) {
        StringBuilder builder = new StringBuilder();

        if (path.startsWith(recoveryArea)) {
            path = path.substring(recoveryArea.length());
        }
        if (path.startsWith("/sdcard/" + ".hermit/recovery_area")) {
            path = path.substring(29);
        }
        // Unlike fromHiderPath, only the last segment is unwrapped, so /s/.DCIM.hider/.a.jpg.hider
        // becomes /s/.DCIM.hider/a.jpg. restoreFilesSaf relies on this: children are made visible
        // inside the still-hidden folder, and the folder is then renamed to /s/DCIM carrying them.
        String parent = getParentPath(path);
        String fileName = getFileName(path);
        // The name is unwrapped while it is longer than 7 characters, so a nested wrapping like
        // ..a.hider.hider comes back as a.
        while (fileName != null
                && !fileName.equals("")
                && fileName.startsWith(".")
                && fileName.endsWith(".hider")
                && fileName.length() > 7) {
            fileName = fileName.substring(1, fileName.length() - 6);
        }
        if (fileName != null
                && !fileName.equals("")
                && fileName.startsWith(".")
                && fileName.endsWith(".hider")
                && fileName.length() > 7) {
            fileName = fileName.substring(1, fileName.length() - 6);
            return parent + fileName;
        } else {
            if (fileName != null && !fileName.equals("")) {
                return parent + fileName;
            }
        }
        return parent + fileName;
    }

    /**
     * Hides folder in place through DocumentFile moves. Entries already named like .name.hider are
     * skipped. Files move to their toHiddenPathChecked names and subfolders recurse before the
     * folder itself is renamed; if the hidden name already exists, the two are merged by
     * moveMerged.
     */
    public static void hideSubtree(Context context, String folder, String oldFolder) {
        File current = new File(folder);
        if (!current.exists())
            return;

        if (!isHiderFile(current)) {
            if (current.isDirectory()) {
                File[] files = current.listFiles();
                if (files != null && files.length > 0) {
                    for (File currentFile : files) {
                        if (!isHiderFile(currentFile)) {
                            if (currentFile.isDirectory()) {
                                hideSubtree(context, currentFile.getAbsolutePath(), oldFolder);
                            } else {
                                File toFile = new File(toHiddenPathChecked(currentFile.getAbsolutePath()));
                                if (!toFile.getAbsolutePath().equals(currentFile.getAbsolutePath())) {
                                    // An existing hidden copy is replaced only by a non-empty
                                    // source; an empty source stays where it is.
                                    if (toFile.exists()) {
                                        if (currentFile != null && currentFile.exists() && currentFile.length() > 0
                                                && !currentFile.getAbsolutePath().equals(toFile.getAbsolutePath())) {
                                            deleteEntry(context, toFile);
                                            moveEntry(context, currentFile, toFile);
                                        }
                                    } else {
                                        moveEntry(context, currentFile, toFile);
                                    }
                                }
                            }
                        }
                    }
                }
                File toFile = new File(toHiddenPathChecked(current.getAbsolutePath()));
                // The folder is renamed after its children so that their paths stay valid during
                // the walk. Because the target shares the same parent, copyEntry first tries a
                // single document rename.
                if (!toFile.getAbsolutePath().equals(current.getAbsolutePath())) {
                    if (!toFile.exists()) {
                        moveEntry(context, current, toFile);
                    } else {
                        moveMerged(context, current, toFile);
                    }
                }
            } else {
                File toFile = new File(toHiddenPathChecked(current.getAbsolutePath()));
                if (!toFile.getAbsolutePath().equals(current.getAbsolutePath())) {
                    if (toFile.exists()) {
                        if (current.exists() && current.length() > 0
                                && !current.getAbsolutePath().equals(toFile.getAbsolutePath())) {
                            deleteEntry(context, toFile);
                            moveEntry(context, current, toFile);
                        }
                    } else {
                        moveEntry(context, current, toFile);
                    }
                }
            }
        }
    }

    /**
     * Entries with option false are hidden. When the entry can be renamed directly, migrateFiles
     * handles it with java.io; otherwise hideSubtree works through the granted document trees and
     * hides in place only. In both cases .nomedia is created before and after.
     */
    public static void applyHideListSaf(Context context, List files) {
        for (Map fileToHide : (List<Map>) files) {
            if (!(Boolean) fileToHide.get("option")) {
                if (isAccessible(fileToHide.get("name").toString())) {
                    createNomedia(fileToHide.get("name").toString(), context);
                    migrateFiles(fileToHide.get("name").toString(), fileToHide.get("name").toString());
                    createNomedia(fileToHide.get("name").toString(), context);
                } else {
                    createNomedia(fileToHide.get("name").toString(), context);
                    hideSubtree(context, fileToHide.get("name").toString(), fileToHide.get("name").toString());
                    createNomedia(fileToHide.get("name").toString(), context);
                }
            }
        }
    }

    /**
     * Counterpart of restoreFiles that uses document-tree moves. storedForm has the same
     * meanings, and the larger file wins on a clash.
     */
    public static void restoreFilesSaf(Context context, String root, boolean fromStoredForm, int storedForm) {
        File rootFile = null;
        if (fromStoredForm) {
            switch (storedForm) {
                case 1:
                    rootFile = new File(root);
                    break;
                case 2:
                    rootFile = new File(toHiddenPath(root));
                    break;
                case 3:
                    rootFile = new File(toLegacyRecoveryPath(root));
                    break;
                default:
                    rootFile = new File(toRecoveryPath(root));
                    break;
            }
        } else {
            rootFile = new File(root);
        }
        if (!rootFile.exists())
            return;

        // The folder's files are made visible inside it first and subfolders recurse; then the
        // folder itself is renamed. If its visible name is taken, the two trees are merged by
        // moveMerged.
        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        restoreFilesSaf(context, file.getAbsolutePath(), false, 1);
                    } else {
                        File toFile = new File(toVisiblePath(file.getAbsolutePath()));
                        if (!toFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            if (toFile.exists()) {
                                if (!toFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                                    // On a clash the larger file survives; when sizes are equal,
                                    // the existing visible file is kept.
                                    if (toFile.length() < file.length()) {
                                        deleteEntry(context, toFile);
                                        moveEntry(context, file, toFile);
                                    } else {
                                        deleteEntry(context, file);
                                    }
                                }
                            } else {
                                // Missing parents are created level by level through DocumentFile
                                // so the move has a destination folder.
                                File parentDir = new File(getParentPath(toFile.getAbsolutePath()));
                                if (!parentDir.exists())
                                    createDocumentDirs(context, parentDir.getAbsolutePath());
                                moveEntry(context, file, toFile);
                            }
                        }
                    }
                }
            }

            File toFile = new File(toVisiblePath(rootFile.getAbsolutePath()));
            if (!toFile.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                if (!toFile.exists()) {
                    File parentDir = new File(getParentPath(toFile.getAbsolutePath()));
                    if (!parentDir.exists())
                        createDocumentDirs(context, parentDir.getAbsolutePath());
                    moveEntry(context, rootFile, toFile);
                } else {
                    if (!rootFile.getAbsolutePath().equals(toFile.getAbsolutePath()))
                        moveMerged(context, rootFile, toFile);
                }
            }
        } else {
            // A single stored file has only its name unwrapped and follows the same larger-wins
            // rule.
            File toFile = new File(toVisiblePath(rootFile.getAbsolutePath()));
            if (!toFile.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                if (toFile.exists()) {
                    if (!toFile.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                        if (toFile.length() < rootFile.length()) {
                            deleteEntry(context, toFile);
                            moveEntry(context, rootFile, toFile);
                        } else {
                            deleteEntry(context, rootFile);
                        }
                    }
                } else {
                    File parentDir = new File(getParentPath(toFile.getAbsolutePath()));
                    if (!parentDir.exists())
                        createDocumentDirs(context, parentDir.getAbsolutePath());
                    moveEntry(context, rootFile, toFile);
                }
            }
        }
    }

    /**
     * Entries with option true are restored. Without direct access only the in-place hidden form
     * (storedForm 2) is tried.
     */
    public static void applyUnhideListSaf(Context context, List files) {
        for (Map fileToMove : (List<Map>) files) {
            if ((Boolean) fileToMove.get("option")) {
                if (isAccessible(fileToMove.get("name").toString())) {
                    removeNomedia(fileToMove.get("name").toString(), context);
                    restoreFiles(fileToMove.get("name").toString(), true, 1);
                    restoreFiles(fileToMove.get("name").toString(), true, 2);
                    restoreFiles(fileToMove.get("name").toString(), true, 3);
                    restoreFiles(fileToMove.get("name").toString(), true, 4);
                    removeNomedia(fileToMove.get("name").toString(), context);
                    removeEmptyDirs(fileToMove.get("name").toString());
                } else {
                    removeNomedia(fileToMove.get("name").toString(), context);
                    restoreFilesSaf(context, fileToMove.get("name").toString(), true, 2);
                    removeNomedia(fileToMove.get("name").toString(), context);
                    removeEmptyDirsSaf(context, fileToMove.get("name").toString());
                }
            }
        }
    }

    /**
     * Returns the canonical form of file, with symbolic links and . or .. resolved. If file is
     * blank or resolving throws, file itself is returned.
     */
    private static String canonicalPathOf(String file) {
        try {
            if (file != null && !file.trim().isEmpty()) {
                String path = (new File(file)).getCanonicalPath();
                if (path != null && !path.trim().isEmpty())
                    return path;
            }
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * Makes sure a directory holds a .nomedia file. Returns true when there is nothing to do: a
     * blank path, a missing or non-directory folder, or a file already present. It also returns
     * true when java.io creates the file, below API 21, and when an exception escapes. It returns
     * false only on API 21 or later when neither java.io nor a DocumentFile yields the file.
     */
    public static boolean createNomedia(String folder, Context context) {
        try {

            if (folder == null || folder.trim().equals(""))
                return true;

            File folderFile = new File(folder);

            if (!folderFile.exists() || !folderFile.isDirectory())
                return true;

            File nomediaFile = new File(folder + "/.nomedia");

            if (nomediaFile.exists())
                return true;

            boolean createResult = false;
            try {
                createResult = nomediaFile.createNewFile();
            } catch (Exception ex) {
            }
            if (createResult)
                return true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return true;

            try {
                // createNew is false, so no missing folders are created; the file is made only
                // inside an existing, granted folder.
                DocumentFile newFile = createDocumentFile(context, nomediaFile.getAbsolutePath(), false, false);
                if (newFile != null && newFile.exists())
                    return true;
            } catch (Exception ex) {
            }
        } catch (Exception exception) {
            return true;
        }

        return false;
    }

    /**
     * A blank folder needs no work and returns true. The result starts from deleteNomediaTree on
     * the folder itself, and any exception keeps the value reached so far.
     */
    public static boolean removeNomedia(String folder, Context context) {
        boolean result = true;
        try {
            if (folder == null || folder.trim().equals(""))
                return true;

            result = deleteNomediaTree(folder, context);

            result = result || deleteNomediaTree(toRecoveryPath(folder), context);
            result = result || deleteNomediaTree(toHiddenPath(folder), context);
            result = result || deleteNomediaTree(toHiddenPathChecked(folder), context);
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Deletes folder/.nomedia and then recurses into every subfolder to delete theirs. The
     * returned value reflects only the top-level file and ignores the subfolder results. It is
     * true when the folder is blank, missing, not a directory or has no .nomedia, and otherwise
     * tells whether the deletion succeeded.
     */
    private static boolean deleteNomediaTree(String folder, Context context) {
        boolean result = true;
        try {

            if (folder == null || folder.trim().equals(""))
                return true;

            File folderFile = new File(folder);

            if (!(folderFile.exists() && folderFile.isDirectory()))
                return true;

            File nomediaFile = new File(folder + "/.nomedia");

            if (nomediaFile.exists() && nomediaFile.isFile()) {

                try {
                    result = nomediaFile.delete();
                } catch (Exception ex) {
                    result = false;
                }
                // When java.io cannot delete the file, API 21 and later retry through its
                // DocumentFile from a granted tree.
                if (!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        DocumentFile documentFile = findDocumentFile(context, nomediaFile.getAbsolutePath());
                        if (documentFile != null && documentFile.exists()) {
                            result = documentFile.delete();
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            File[] listFiles = folderFile.listFiles();

            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file != null && file.isDirectory())
                        deleteNomediaTree(file.getAbsolutePath(), context);
                }
            }
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Reports whether a name has the ".name.hider" shape: it starts with ".", ends with ".hider"
     * and has at least 7 characters, so ..hider counts but .hider does not. A null file counts as
     * hidden, which makes hideSubtree skip it.
     */
    private static boolean isHiderFile(File file) {
        if (file != null) {
            String fileName = file.getName();
            return fileName != null
                    && fileName.startsWith(".")
                    && fileName.endsWith(".hider")
                    && fileName.length() >= 7;
        }
        return true;
    }

}
