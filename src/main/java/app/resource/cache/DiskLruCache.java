package app.resource.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A directory of cached files, at most maxSize bytes: each key holds valueCount files named
 * key.i; an edit writes key.i.tmp and a commit moves it in place. The least recently used keys
 * go first when the directory grows past its size.
 */
public class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // An existing directory is reused with whatever files it already holds.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File clean(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The entry's files, or null when the key has none. */
    public synchronized Snapshot get(String key) {
        // An entry exists only when all valueCount files are present; a partial one answers null.
        for (int i = 0; i < valueCount; i++) {
            if (!clean(key, i).isFile()) {
                return null;
            }
        }
        for (int i = 0; i < valueCount; i++) {
            // Touching the files marks them recently used, which is the order flush deletes by.
            clean(key, i).setLastModified(System.currentTimeMillis());
        }
        return new Snapshot(key);
    }

    /** An editor of the key, or null while another edit of it is open. */
    public synchronized Editor edit(String key) {
        // The key stays locked until its editor commits or aborts; an editor never finished keeps
        // it locked.
        return editing.add(key) ? new Editor(key) : null;
    }

    /** Drops the least recently used files until the directory fits its size. */
    public synchronized void flush() {
        // Temp files of open edits are neither counted nor deleted.
        File[] files = directory.listFiles(file -> file.isFile() && !file.getName().endsWith(".tmp"));
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Deletes oldest first, file by file: with maxSize 100 and files of 60, 50, 40 (oldest
        // first), only the 60 goes, leaving 90. An entry can thus lose some files and then read as
        // missing.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        public String getPath(int index) {
            // The snapshot holds no open file, so close does nothing and a later flush may still
            // delete this path.
            return clean(key, index).getPath();
        }

        public void close() {
        }
    }

    public class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public String getPath(int index) {
            return new File(directory, key + "." + index + ".tmp").getPath();
        }

        /** Moves the written files in; a value already placed under its final name is kept. */
        public void commit() throws IOException {
            try {
                for (int i = 0; i < valueCount; i++) {
                    File written = new File(getPath(i));
                    // An index not rewritten in this edit keeps its earlier committed file.
                    if (written.isFile() && !written.renameTo(clean(key, i))) {
                        throw new IOException("cannot commit " + written);
                    }
                    // Every index must end with a file, written now or before, else the commit
                    // fails.
                    if (!clean(key, i).isFile()) {
                        throw new IOException("nothing written for " + key);
                    }
                }
            } finally {
                // Unlocks the key whether the commit succeeded or threw; files moved before a
                // failure stay in place.
                finish();
            }
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                // Deletes only temp files; the key's committed values stay.
                new File(getPath(i)).delete();
            }
            finish();
        }

        private void finish() {
            // Locks the cache because commit and abort are unsynchronized and editing is a plain
            // HashSet.
            synchronized (DiskLruCache.this) {
                editing.remove(key);
            }
        }
    }
}
