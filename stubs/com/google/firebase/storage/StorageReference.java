// Stand-in for Firebase Storage (not served here): a path under the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the bytes of the file the Uri names to this path. */
    public UploadTask putFile(Uri uri) {
        // Only a file Uri works here; Firebase also reads content Uris.
        return new UploadTask(new File(uri.getPath()), null, file);
    }

    /** Writes the bytes to this path. */
    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(null, bytes, file);
    }
}
