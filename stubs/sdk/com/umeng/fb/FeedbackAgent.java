// Stand-in for the Umeng feedback SDK's FeedbackAgent (no registry serves that SDK): syncs nothing, opens no screen.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
