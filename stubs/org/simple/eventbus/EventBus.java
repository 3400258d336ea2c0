/*
 * A single shared list of subscriptions, guarded by locking on that list, connects the three entry
 * points: register fills it and unregister empties it, while post picks matches under the lock and
 * calls them outside it. deliver checks the list again before each call.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for AndroidEventBus: register collects an object's public one-parameter methods
 * marked with {@link Subscriber}; post(event, tag) hands the event to every registered method with
 * that tag whose parameter type accepts it (a primitive parameter takes its boxed type), on the main
 * thread. A null event reaches nobody.
 */
public class EventBus {

    private static final EventBus sDefault = new EventBus();

    private final List<Subscription> mSubscriptions = new ArrayList<>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Object subscriber) {
        synchronized (mSubscriptions) {
            // registering the same object twice must not deliver twice
            for (Subscription subscription : mSubscriptions) {
                if (subscription.subscriber == subscriber) {
                    return;
                }
            }
            for (Method method : subscriber.getClass().getMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                method.setAccessible(true);
                mSubscriptions.add(new Subscription(subscriber, method, annotation.tag(),
                        box(method.getParameterTypes()[0])));
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                if (mSubscriptions.get(i).subscriber == subscriber) {
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        // Work on a copy, so a subscriber may register or unregister while the event is delivered.
        List<Subscription> targets = new ArrayList<>();
        synchronized (mSubscriptions) {
            for (Subscription subscription : mSubscriptions) {
                if (subscription.tag.equals(tag) && subscription.eventType.isInstance(event)) {
                    targets.add(subscription);
                }
            }
        }
        // This stub runs every delivery on the main thread; AndroidEventBus also lets a subscriber
        // pick another thread mode, which this stub has no way to read.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (Subscription subscription : targets) {
                deliver(subscription, event);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Subscription subscription : targets) {
                    deliver(subscription, event);
                }
            });
        }
    }

    private void deliver(Subscription subscription, Object event) {
        // skip a subscriber that was unregistered after the post began
        synchronized (mSubscriptions) {
            if (!mSubscriptions.contains(subscription)) {
                return;
            }
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> eventType;

        Subscription(Object subscriber, Method method, String tag, Class<?> eventType) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.eventType = eventType;
        }
    }
}
