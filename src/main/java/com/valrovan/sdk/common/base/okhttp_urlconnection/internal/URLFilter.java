package com.valrovan.sdk.common.base.okhttp_urlconnection.internal;

import java.io.IOException;
import java.net.URL;

/**
 * Returning normally means the URL may be used; rejection is signalled only by throwing.
 */
public interface URLFilter {
    /**
     * Check access to a URL.
     *
     * @param url Checks access to a URL.
     * @throws IOException if the URL is filtered
     */
    void checkURLPermitted(URL url) throws IOException;
}
