/*
 * Gives each instance a lock file under the given directory. A static map keyed by that file's
 * absolute path makes every FileLocker for the same file share one ReentrantLock. release closes
 * the channel if one was set, then unlocks the shared lock.
 */
package app.filelock;

import androidx.fragment.app.w0_2;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FileLocker {
    public static final HashMap locksByPath = new HashMap();
    public FileChannel channel;
    public final File lockFile;
    public final boolean shared;
    public final Lock threadLock;

    public FileLocker(String fileName, File dirPath, boolean isShared) {
        this.lockFile = new File(dirPath, w0_2.a(fileName, ".lck"));
        String key = this.lockFile.getAbsolutePath();
        Lock lock = null;
        HashMap hashMap = locksByPath;
        // Synchronizing on the map makes the lookup and insert one step, so two threads cannot
        // create different locks for the same path.
        synchronized (hashMap) {
            lock = (Lock) hashMap.get(key);
            if (lock == null) {
                lock = new ReentrantLock();
                hashMap.put(key, lock);
            }
        }
        this.threadLock = lock;
        this.shared = isShared;
    }

    public final void release() {
        FileChannel fileChannel = this.channel;
        if (fileChannel != null) {
            try {
                fileChannel.close();
            } catch (IOException unused) {
            }
        }
        // ReentrantLock.unlock throws IllegalMonitorStateException unless the calling thread holds
        // the lock.
        this.threadLock.unlock();
    }
}
