package com.solrania.servicehelper.storage.interfaces;

/**
 * Receives the outcome of an insert, called on the requesting thread.
 */
public interface InsertResultListener<T> {
    void onInsertCompleted(T result);
}
