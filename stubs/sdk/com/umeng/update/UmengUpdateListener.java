// Stand-in for the Umeng update SDK's UmengUpdateListener (no registry serves that SDK): implemented by the app.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse info);
}
