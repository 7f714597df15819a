package com.solrania.servicehelper.storage.interfaces;

/**
 * Receives a query result, called on the requesting thread; null means nothing was found.
 */
public interface QueryResultListener<T> {
    void onQueryCompleted(T result);
}
