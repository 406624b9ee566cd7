/*
 * Reflection-based publish/subscribe bus. subscribe scans an object's declared methods for
 * @Subscribe methods with exactly one parameter and files each under that parameter's class.
 * publish looks up the event's exact runtime class and hands each matching subscriber to the main
 * looper, a cached thread pool, or the caller's thread, depending on its thread mode. Each list is
 * a CopyOnWriteArrayList, so publish can iterate while other threads subscribe or unsubscribe.
 */
package com.valrovan.sdk.common.core.base.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * @Describe 基础EventBus 实现
 */
public class CoreEventBus implements EventBus {
    // 存储事件和对应的订阅者方法信息
    private final Map<Class<?>, List<Subscriber>> subscribersMap = new ConcurrentHashMap<>();
    // 线程池，用于处理后台线程方法
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    // 获取主线程的Handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    
    @Override
    public void publish(Object event) {
        // Lookup uses the exact class, so a method taking BaseEvent never receives a subclass
        // instance; superclasses and interfaces are not matched.
        Class<?> eventType = event.getClass();
        List<Subscriber> subscribers = subscribersMap.get(eventType);
        if (subscribers != null) {
            // Iterates a snapshot of the list, so a subscriber added during this publish is not
            // called for this event.
            for (Subscriber subscriber : subscribers) {
                switch (subscriber.getThreadMode()) {
                    case MAIN:
                        // 主线程处理
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.invoke(event);
                                Log.d("EventBus","invoke: " + event);
                            }
                        });
                        break;
                    case BACKGROUND:
                        // 后台线程处理
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.invoke(event);
                            }
                        });
                        break;
                    case POSTING:
                        // 直接在发布者线程处理
                        subscriber.invoke(event);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    
    @Override
    public void subscribe(Object subscriber) {
        // getDeclaredMethods includes private methods but not inherited ones, so @Subscribe
        // methods declared in a superclass are not found.
        Method[] methods = subscriber.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                // Annotated methods with zero or more than one parameter are ignored.
                if (parameterTypes.length == 1) {
                    Class<?> eventType = parameterTypes[0];
                    // 将订阅者方法信息存储到 subscribersMap 中
                    List<Subscriber> subscribers = subscribersMap.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<>());
                    Log.d("EventBus", "subscribers: " + subscribers);
                    Subscribe annotation = method.getAnnotation(Subscribe.class);
                    if (annotation != null) {
                        ThreadMode threadMode = annotation.threadMode();
                        Log.d("EventBus", "eventType: " + eventType.getName());
                        Log.d("EventBus", "threadMode: " + threadMode);
                        Log.d("EventBus", "method: " + method);
                        Log.d("EventBus", "subscriber: " + subscriber);
                        // Subscribing the same object twice adds duplicate entries, and each event
                        // is then delivered to it twice.
                        subscribers.add(new Subscriber(subscriber, method, threadMode));
                    }
                }
            }
        }
    }

    
    @Override
    public void unsubscribe(Object subscriber) {
        for (List<Subscriber> subscribers : subscribersMap.values()) {
            // Matches by identity rather than equals; emptied lists stay in the map.
            subscribers.removeIf(s -> s.getTarget() == subscriber);
        }
    }

    // 内部类，存储订阅者方法信息
    public static class Subscriber {
        private final Object mTarget;
        private final Method mMethod;
        private final ThreadMode threadMode;

        public Subscriber(Object mTarget, Method mMethod, ThreadMode threadMode) {
            this.mTarget = mTarget;
            this.mMethod = mMethod;
            // Allows private annotated methods to be called by reflection.
            this.mMethod.setAccessible(true);
            this.threadMode = threadMode;
        }

        public void invoke(Object event) {
            try {
                // An exception thrown by the handler arrives wrapped in InvocationTargetException
                // and is only printed, so the loop in publish continues with the other
                // subscribers.
                mMethod.invoke(mTarget, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Object getTarget() {
            return mTarget;
        }

        public ThreadMode getThreadMode() {
            return threadMode;
        }
    }
}
