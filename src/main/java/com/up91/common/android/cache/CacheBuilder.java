/*
 * The setters return the builder so calls can be chained, and create turns the settings into an
 * L2Cache. With no disk path the cache lives in memory only. Each get and put is synchronized on
 * the cache, and a memory miss falls through to disk and refills memory.
 */
package com.up91.common.android.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an ICache. DEFAULT_L2 keeps the most recent values in memory (at most memMaxSize) and
 * every value on disk under diskPath/cacheName, so a value outlives the memory level and the run.
 */
public class CacheBuilder<K, V> {
    public enum CacheType {
        DEFAULT_L2
    }

    private String mCacheName;
    private String mDiskPath;
    /**
     * Without setMemMaxSize, memory holds a single entry.
     */
    private int mMemMaxSize = 1;

    public CacheBuilder<K, V> setCacheName(String cacheName) {
        mCacheName = cacheName;
        return this;
    }

    public CacheBuilder<K, V> setDiskPath(String diskPath) {
        mDiskPath = diskPath;
        return this;
    }

    public CacheBuilder<K, V> setMemMaxSize(int memMaxSize) {
        mMemMaxSize = memMaxSize;
        return this;
    }

    /** DEFAULT_L2, the only type, is what create builds. */
    public CacheBuilder<K, V> setType(CacheType type) {
        return this;
    }

    public ICache<K, V> create() {
        File dir = mDiskPath == null ? null : new File(mDiskPath, mCacheName);
        return new L2Cache<K, V>(mMemMaxSize, dir);
    }

    private static class L2Cache<K, V> implements ICache<K, V> {
        private final Map<K, V> mMem;
        private final File mDir;

        L2Cache(final int maxSize, File dir) {
            mDir = dir;
            // Access order means each get moves an entry to the end, and removeEldestEntry drops
            // the least recently used one. With maxSize 2, putting a and b, getting a, then
            // putting c evicts b.
            mMem = new LinkedHashMap<K, V>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    return size() > maxSize;
                }
            };
        }

        @Override
        public synchronized V get(K key) {
            V value = mMem.get(key);
            // A null value from memory is treated as a miss, so a stored null is looked up on disk
            // again.
            if (value == null && mDir != null) {
                value = readDisk(key);
                if (value != null) {
                    // Refilling memory here can evict another entry, which stays reachable on
                    // disk.
                    mMem.put(key, value);
                }
            }
            return value;
        }

        @Override
        public synchronized void put(K key, V value) {
            // Each put writes through to disk, so disk holds every value put while memory holds
            // only the most recent.
            mMem.put(key, value);
            if (mDir != null) {
                writeDisk(key, value);
            }
        }

        private File fileOf(K key) {
            // Characters outside letters, digits, underscore, dot and hyphen become underscores,
            // so "a/b:1" maps to "a_b_1". Distinct keys can therefore share one file.
            return new File(mDir, String.valueOf(key).replaceAll("[^A-Za-z0-9_.-]", "_"));
        }

        @SuppressWarnings("unchecked")
        private V readDisk(K key) {
            File file = fileOf(key);
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (V) in.readObject();
            } catch (Exception e) {
                return null;
            }
        }

        private void writeDisk(K key, V value) {
            // The directory is created on every write, so deleting it between writes is harmless.
            mDir.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
                out.writeObject(value);
            } catch (Exception e) {
                // A value that cannot be written, for example one that is not Serializable, stays
                // in memory while its partial file is removed.
                fileOf(key).delete();
            }
        }
    }
}
