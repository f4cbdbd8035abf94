/*
 * Each callback interface gets one proxy, built on first request and then cached. A call on that
 * proxy is posted to the main thread unless it is already there. It is then invoked on every
 * registered observer that implements the interface. Observers sit in a copy-on-write list, and
 * each delivery walks a snapshot of it. An exception from an observer stops delivery to the
 * observers after it and propagates on the main thread.
 */
package cn.net.normezo.notificationframe.notification;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers the models' results to the screens. A screen registers itself with addObserver
 * (BaseActivity does so while resumed) and a model calls getObserver(SomeCallBack.class).onXxx(...):
 * the call reaches every registered observer that implements SomeCallBack, on the main thread.
 */
public enum NotificationCenter {
    INSTANCE;

    private final List<Object> observers = new CopyOnWriteArrayList<Object>();
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<Class<?>, Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Declares a callback interface that models may notify; getObserver also declares it. */
    public void addCallbacks(Class<?> callbackClass) {
        getObserver(callbackClass);
    }

    public void addObserver(Object observer) {
        // Duplicates are ignored, so an observer receives each call once however often it
        // registers; null is dropped.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    /** A stand-in for all the observers implementing callbackClass; its methods return nothing. */
    @SuppressWarnings("unchecked")
    public <T> T getObserver(final Class<T> callbackClass) {
        Object proxy = proxies.get(callbackClass);
        // Two threads can race here and each build a proxy; the later put wins, and both proxies
        // dispatch identically, so either is usable.
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class<?>[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object self, final Method method, final Object[] args) throws Throwable {
                            // Object methods such as equals, hashCode and toString run on the
                            // handler itself, synchronously, and never reach observers.
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            // On the main thread the observers run before the call returns; from
                            // any other thread the call returns at once and they run later, in
                            // post order.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                dispatch(callbackClass, method, args);
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatch(callbackClass, method, args);
                                    }
                                });
                            }
                            // Always null, so callback methods must return void; a primitive
                            // return type would make the proxy call throw.
                            return null;
                        }
                    });
            proxies.put(callbackClass, proxy);
        }
        return (T) proxy;
    }

    private void dispatch(Class<?> callbackClass, Method method, Object[] args) {
        for (Object observer : new ArrayList<Object>(observers)) {
            if (callbackClass.isInstance(observer)) {
                try {
                    method.invoke(observer, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Unwraps the observer's own exception so it surfaces as thrown; a checked one
                    // is wrapped once in RuntimeException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
