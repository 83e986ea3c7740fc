/*
 * Process-wide holder of TTSplashAd objects, created lazily through the holder class. takeAd pops
 * the most recently pushed ad, so each ad is handed out once, and it returns null when the stack
 * is empty.
 */
package com.ads.splash;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Stack;

public class TTSplashAdCache {
    private Stack<TTSplashAd> adStack = new Stack<>();

    private TTSplashAdCache(){

    }

    private static class InstanceHolder {
        private static TTSplashAdCache instance = new TTSplashAdCache();
    }

    public static TTSplashAd takeAd(){
        TTSplashAdCache cache = getInstance();
        return cache.popAd();
    }

    private static TTSplashAdCache getInstance() {
        return InstanceHolder.instance;
    }

    private TTSplashAd popAd(){
        if (adStack != null && !adStack.isEmpty()){
            return adStack.pop();
        }
        return null;
    }
}
