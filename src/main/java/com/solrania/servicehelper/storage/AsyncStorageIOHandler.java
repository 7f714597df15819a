/*
 * Runs storage put and get calls on a background thread and delivers each result back on the
 * thread that created this handler. startInsert and startQuery pack their arguments into a
 * WorkerObj and send it to the worker handler. The worker calls the storage, writes the result
 * into that same object and sends it back with the same message code. handleMessage then casts the
 * result and calls the matching listener. The worker looper is static, so all instances share one
 * thread and requests run in the order they are sent. This class extends Handler with the
 * no-argument constructor, so the creating thread must have a Looper.
 */
package com.solrania.servicehelper.storage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;

public class AsyncStorageIOHandler<K, V> extends Handler {

    /**
     * Created once, lazily, under the class lock; this class never quits the thread.
     */
    private static Looper sLooper = null;

    private AbstractStorage<K, V> storage;
    private Handler workerThreadHandler;

    public AsyncStorageIOHandler(AbstractStorage<K, V> storage) {
        synchronized (AsyncStorageIOHandler.class) {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("AsyncStorageIOWorker");
                thread.start();
                sLooper = thread.getLooper();
            }
        }

        this.storage = storage;
        workerThreadHandler = createHandler(sLooper);
    }

    protected Handler createHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    public void startInsert(String name, K key, V value, InsertResultListener<Boolean> listener) {
        Message msg = workerThreadHandler.obtainMessage(MessageID.INSERT);
        // The object carries this as its reply target, so the result returns to this instance's
        // thread.
        msg.obj = new WorkerObj<K, V>(name, key, value, listener, this);
        workerThreadHandler.sendMessage(msg);
    }

    public void startQuery(String name, K key, QueryResultListener<V> listener) {
        Message msg = workerThreadHandler.obtainMessage(MessageID.SELECT);
        // A query has no value; the listener is held as Object and its type is checked when the
        // reply arrives.
        msg.obj = new WorkerObj<K, V>(name, key, null, listener, this);
        workerThreadHandler.sendMessage(msg);
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        WorkerObj<K, V> obj = (WorkerObj<K, V>) msg.obj;
        switch (msg.what) {
            case MessageID.INSERT:
                // A listener of the wrong type, or none, means the result is dropped without any
                // callback.
                if (obj.listener != null && obj.listener instanceof InsertResultListener) {
                    InsertResultListener<Boolean> callback = (InsertResultListener<Boolean>) obj.listener;
                    Boolean result = (Boolean) obj.result;
                    callback.onInsertCompleted(result);
                }
                break;

            case MessageID.SELECT:
                if (obj.listener != null && obj.listener instanceof QueryResultListener) {
                    QueryResultListener<V> callback = (QueryResultListener<V>) obj.listener;
                    V result = (V) obj.result;
                    callback.onQueryCompleted(result);
                }
                break;
        }
    }

    /**
     * The same object travels to the worker and back: result is written on the worker thread and
     * read on the origin thread only after the message handoff.
     */
    protected static final class WorkerObj<K, V> {
        public String name;
        public K key;
        public V value;
        public Object listener;
        public Handler handler;
        public Object result;

        public WorkerObj(String name , K key, V value, Object listener, Handler handler) {
            this.name = name;
            this.key = key;
            this.value = value;
            this.listener = listener;
            this.handler = handler;
        }
    }

    protected class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            WorkerObj<K, V> obj = (WorkerObj<K, V>) msg.obj;
            switch (msg.what) {
                case MessageID.INSERT:
                    // The boolean from put is autoboxed to Boolean, which is why the reply side
                    // can cast result to Boolean.
                    obj.result = storage.put(obj.name, obj.key, obj.value);
                    break;

                case MessageID.SELECT:
                    obj.result = storage.get(obj.name, obj.key);
                    break;
            }

            // The reply keeps the INSERT or SELECT code, so the origin picks the right listener,
            // and sendToTarget posts it to obj.handler.
            Message reply = obj.handler.obtainMessage(msg.what);
            reply.obj = obj;
            reply.sendToTarget();
        }
    }

    protected final class MessageID {
        public static final int INSERT = 1;
        public static final int SELECT = 2;
    }
}
