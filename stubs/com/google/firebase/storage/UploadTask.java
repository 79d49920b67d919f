// Stand-in for Firebase Storage (not served here): an upload that is done when it is made, and
// reports its success to each listener on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadTask {

    private final TaskSnapshot snapshot;

    /** Copies the source file to the target, or writes the bytes there when there is no file. */
    UploadTask(File source, byte[] bytes, File target) {
        TaskSnapshot done = null;
        try {
            target.getParentFile().mkdirs();
            if (source != null) Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else Files.write(target.toPath(), bytes);
            done = new TaskSnapshot(Uri.fromFile(target));
        } catch (IOException e) {
            // A failure is only logged and success never reported; Firebase would report it to
            // failure listeners.
            Log.e("UploadTask", "upload failed", e);
        }
        snapshot = done;
    }

    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (snapshot != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onSuccess(snapshot);
                }
            });
        }
        return this;
    }

    public static class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            // A file Uri here, not the https download URL Firebase gives.
            return downloadUrl;
        }
    }
}
