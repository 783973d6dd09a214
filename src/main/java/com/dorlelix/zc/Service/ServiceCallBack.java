/*
 * Receives each PService reply: result is the body text or an "Error:" message, and tag is the
 * caller's tag or -1 on error.
 */
package com.dorlelix.zc.Service;

public interface ServiceCallBack {
    public void onCallBack(String result, int tag);
}
