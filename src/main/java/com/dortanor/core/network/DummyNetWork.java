/*
 * A NetWork built with null in place of its queue, as the class comment describes.
 */
package com.dortanor.core.network;

/**
 * The default NetWork until one is set: it has no queue, so what its builders execute is never
 * sent.
 */
class DummyNetWork extends NetWork {

    DummyNetWork() {
        super(null);
    }
}
