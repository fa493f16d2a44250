package com.dortanor.core.eventbus;

public abstract class IntentThread extends RealtimeThread {
    /**
     * Creates a worker thread that exits after handling one message.
     *
     * @param name Used to name the worker thread.
     */
    public IntentThread(String name) {
        // With oneTimes set, the looper quits after the first handled message and is never
        // rebuilt.
        super(name,true);
    }

}
