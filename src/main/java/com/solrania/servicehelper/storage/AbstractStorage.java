/*
 * Declares a store of named groups: put reports success, get returns the stored value.
 */
package com.solrania.servicehelper.storage;

public abstract class AbstractStorage<K, V> {

    public abstract boolean put(String name, K key, V value);
    public abstract V get(String name, K key);
}
