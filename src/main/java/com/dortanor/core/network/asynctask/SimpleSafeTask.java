package com.dortanor.core.network.asynctask;

/**
 * This class presents a neat way to create a "safe" (see {@link SafeTask}) task, which on background doesn't accept parameters.
 * @param <T> the result type
 */
public abstract class SimpleSafeTask<T> extends SafeTask<Object, Object, T>
{
    @SuppressWarnings("unchecked")
    @Override
    final protected T doInBackgroundSafely(Object... params) throws Exception {
        // Any arguments given to execute are ignored; subclasses implement only the no-argument
        // variant.
        return doInBackgroundSafely();
    }

    abstract protected T doInBackgroundSafely() throws Exception;
}
