// Stand-in for the XG push SDK's XGPushClickedResult (no registry serves that SDK): a notification that was tapped.
package com.tencent.android.tpush;

/**
 * No getters here, unlike the real class's getTitle and getContent.
 */
public class XGPushClickedResult {

    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
