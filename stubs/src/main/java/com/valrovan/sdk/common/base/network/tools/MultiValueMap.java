// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keys in insertion order, each with a list of values. */
public class MultiValueMap<K, V> {
    private final Map<K, List<V>> mSource = new LinkedHashMap<>();

    /** Replaces the key's values with this one. */
    public void set(K key, V value) {
        List<V> values = new ArrayList<>();
        values.add(value);
        mSource.put(key, values);
    }

    public Set<Map.Entry<K, List<V>>> entrySet() {
        return mSource.entrySet();
    }
}
