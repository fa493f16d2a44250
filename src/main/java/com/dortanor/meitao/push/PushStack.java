/*
 * Holds back-navigation targets in one static stack shared by the whole process. pushStack adds a
 * target only if it is absent, returning it, or null for a duplicate; popStack on an empty stack
 * throws EmptyStackException, so callers check isEmpty first.
 */
package com.dortanor.meitao.push;

import java.util.Stack;

public class PushStack {
    private static Stack<String> mPushStack = new Stack<String>();

    private PushStack() {}

    /**
     * 推送网址入栈
     */
    public static String pushStack(String target) {
        return mPushStack != null && !mPushStack.contains(target) ? mPushStack.push(target)
                : null;
    }

    /**
     * 推送网址出栈
     */
    public static String popStack() {
        return null != mPushStack ? mPushStack.pop() : null;
    }

    /**
     * 判断
     */
    public static boolean isEmpty() {
        return null != mPushStack ? mPushStack.isEmpty() : true;
    }
}
