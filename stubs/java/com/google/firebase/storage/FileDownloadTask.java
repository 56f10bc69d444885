package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the download task of Firebase Storage, which is not served here (see
 * StorageReference.getFile).
 */
public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }

    /**
     * The state of a finished download; the callers only receive it.
     */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
