package com.rensazo.boli.hermit.hiderpro.files;

import android.content.Context;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Maps a granted document tree to the folder it stands for. A tree's document id is
 * "<volume>:<path below the volume root>", "primary" being the primary external storage.
 */
public final class TreeUriPathResolver {

    /**
     * Never null: a tree that maps to no folder gives the uri's own text, which starts no path.
     */
    public static String getPathFromTreeUri(Context context, Uri treeUri) {
        try {
            String documentId = DocumentsContract.getTreeDocumentId(treeUri);
            int split = documentId.indexOf(':');
            String volumeId = split < 0 ? documentId : documentId.substring(0, split);
            String relative = split < 0 ? "" : documentId.substring(split + 1);
            String root = getVolumeRootById(context, volumeId);
            if (root != null) {
                if (relative.endsWith("/"))
                    relative = relative.substring(0, relative.length() - 1);
                return relative.isEmpty() ? root : root + "/" + relative;
            }
        } catch (Exception ignore) {
        }
        return treeUri.toString();
    }

    /**
     * The root of the storage volume that holds the file, or null when no volume does.
     */
    public static String getVolumeRootPath(Context context, File file) {
        String path = file.getAbsolutePath();
        if (path.equals(FileHider.externalStorage) || path.startsWith(FileHider.externalStorage + "/"))
            return FileHider.externalStorage;
        try {
            StorageVolume volume = storageManager(context).getStorageVolume(file);
            if (volume != null && volume.getDirectory() != null)
                return volume.getDirectory().getAbsolutePath();
        } catch (Exception ignore) {
        }
        return null;
    }

    private static String getVolumeRootById(Context context, String volumeId) {
        if ("primary".equalsIgnoreCase(volumeId))
            return FileHider.externalStorage;
        for (StorageVolume volume : storageManager(context).getStorageVolumes()) {
            if (volumeId.equalsIgnoreCase(volume.getUuid()) && volume.getDirectory() != null)
                return volume.getDirectory().getAbsolutePath();
        }
        return null;
    }

    private static StorageManager storageManager(Context context) {
        return (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }
}
