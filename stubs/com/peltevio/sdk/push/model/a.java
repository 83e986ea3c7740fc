// Stand-in for the push SDK's handling descriptor of a message: a() is the handler tag, 0 for none.
package com.peltevio.sdk.push.model;

public class a {
    private final int tag;

    public a(int tag) {
        this.tag = tag;
    }

    public int a() {
        return tag;
    }
}
