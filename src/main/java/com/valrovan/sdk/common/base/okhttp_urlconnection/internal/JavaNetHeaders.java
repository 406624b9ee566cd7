package com.valrovan.sdk.common.base.okhttp_urlconnection.internal;

import com.ln.okhttp3.Headers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class JavaNetHeaders {
    private JavaNetHeaders() {
    }

    /**
     * Returns an immutable multimap that contains {@code headers}. The returned immutable map uses
     * case insensitive keys.
     * <p>
     * <p> In addition to the header values stored in {@code headers}, the returned map associates the
     * null key with {@code statusLine} when it is not null.
     */
    public static Map<String, List<String>> toMultimap(Headers headers, String statusLine) {
        // Lookups ignore case, so "Content-Type" and "content-type" share one entry; the key kept
        // is the first spelling seen.
        Map<String, List<String>> result = new TreeMap<>(FIELD_NAME_COMPARATOR);
        for (int i = 0, size = headers.size(); i < size; i++) {
            String fieldName = headers.name(i);
            String value = headers.value(i);
            // A new list is built on every pass because stored lists are unmodifiable. Repeated
            // names collect their values in header order, so two "Set-Cookie" lines give a
            // two-element list.
            List<String> allValues = new ArrayList<>();
            List<String> otherValues = result.get(fieldName);
            if (otherValues != null) {
                allValues.addAll(otherValues);
            }
            allValues.add(value);
            result.put(fieldName, Collections.unmodifiableList(allValues));
        }
        if (statusLine != null) {
            // The null key sorts first under the comparator, so the status line comes before every
            // header.
            result.put(null, Collections.singletonList(statusLine));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Case-insensitive comparator for header names that orders null first.
     */
    private static final Comparator<String> FIELD_NAME_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Identity also covers two nulls, so the null key compares equal to itself.
            if (a == b) {
                return 0;
            } else if (a == null) {
                return -1;
            } else if (b == null) {
                return 1;
            } else {
                return String.CASE_INSENSITIVE_ORDER.compare(a, b);
            }
        }
    };
}
