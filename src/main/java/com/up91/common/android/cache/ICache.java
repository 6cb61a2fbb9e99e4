/*
 * The get and put contract that CacheBuilder.create implements.
 */
package com.up91.common.android.cache;

public interface ICache<K, V> {
    V get(K key);

    void put(K key, V value);
}
