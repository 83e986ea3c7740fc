/*
 * Keeps a per-key reference count in a process-wide map. retain raises a key's count, and release
 * lowers it and drops the key when it reaches zero. retain, release and getInstance are static
 * synchronized methods, so count changes happen one call at a time.
 */
package com.syvidor.applock.utils;

import clean.ProcessCleaner;

import java.util.HashMap;
import java.util.Map;

public class CounterRegistry {

    private static final String TAG = CounterRegistry.class.getSimpleName();

    private Map<Integer, Integer> counts;
    private static CounterRegistry instance;

    private CounterRegistry() {
        counts = new HashMap<Integer, Integer>();
    }

    private static final synchronized CounterRegistry getInstance() {
        if(instance == null) {
            instance = new CounterRegistry();
        }
        return instance;
    }

    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                if (counts.size() == 0) {
                    ProcessCleaner.cleanup();
                }
            } catch(Exception e) {}
        }
    };

    /**
     * A missing key starts at 1. For example, two retains on key 5 give a count of 2.
     */
    public static synchronized void retain(String tag, Integer key) {
        CounterRegistry registry = getInstance();
        Integer count = registry.counts.get(key);
        if (count == null) {
            registry.counts.put(key, 1);
        } else {
            int currentCount = count.intValue();
            registry.counts.put(key, currentCount + 1);
        }
    }

    private static String lastTag;

    /**
     * Releasing a missing key leaves the counts unchanged. A count of 1 removes the key instead of
     * storing 0, so the map only ever holds positive counts. The lastTag argument is stored
     * whether or not the key was present.
     */
    public static synchronized void release(String tag, Integer key, String lastTag) {
        CounterRegistry registry = getInstance();
        Integer count = registry.counts.get(key);
        if (count != null) {
            int currentCount = count.intValue();
            if (currentCount > 1) {
                registry.counts.put(key, currentCount - 1);
            } else {
                registry.counts.remove(key);
            }
        }
        CounterRegistry.lastTag = lastTag;
    }

}
