package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Firebase Storage, which is not served here. The bucket is a folder on this
 * machine: the system property "firebase.storage.bucket" if set, else "bucket" in the class-path
 * file firebase-storage.properties, else stubs/bucket; a relative path is taken from the working
 * directory.
 */
public class FirebaseStorage {

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        Properties settings = new Properties();
        try (InputStream in = FirebaseStorage.class.getResourceAsStream("/firebase-storage.properties")) {
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String folder = System.getProperty("firebase.storage.bucket",
                settings.getProperty("bucket", "stubs/bucket"));
        return new FirebaseStorage(new File(folder));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
