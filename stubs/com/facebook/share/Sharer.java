// Stand-in for the Facebook SDK (com.facebook.share.Sharer).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
