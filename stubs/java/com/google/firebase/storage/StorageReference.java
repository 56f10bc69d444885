package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for a Firebase Storage reference, which is not served here: a path to an object in the
 * bucket folder (see FirebaseStorage).
 */
public class StorageReference {

    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Copies the object into the file. The task fails when there is no object at this path.
     */
    public FileDownloadTask getFile(File destinationFile) {
        File object = new File(bucket, path);
        if (!object.isFile()) {
            return new FileDownloadTask(null,
                    new FileNotFoundException("Object does not exist at location: " + path));
        }
        try (InputStream in = new FileInputStream(object);
             OutputStream out = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return new FileDownloadTask(null, e);
        }
        return new FileDownloadTask(new FileDownloadTask.TaskSnapshot(), null);
    }
}
