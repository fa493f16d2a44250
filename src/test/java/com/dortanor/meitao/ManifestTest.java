package com.dortanor.meitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest and the compiled resources load: the Application it names is created and R resolves. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void applicationFromManifestIsCreatedAndResourcesResolve() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CuliuApplication);
        assertEquals("美淘", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
