/*
 * Method-less listener type whose instances BaseAdsLoader keeps and removes.
 */
package com.ads.lib.loader;

public interface AdLoadListener {
}
