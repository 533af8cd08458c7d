/*
 * Hands an exception to a CpcExceptionHandler while a ControllersService instance is set. It then
 * clears the instance and reads the crash flag twice: the first read returns true and resets the
 * flag, and the second finds it false.
 */
package com.lanvino.common.util;

import android.app.Application;

import com.lanvino.common.modules.BriaGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The crash flag: written when the app crashes, found once at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CpcExceptionHandlerTest {

    @Test
    public void crashWhileTheServiceRunsIsFoundAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        BriaGraph.INSTANCE.setApplication(app);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Registering a created service means the crash happens while the service runs.
        ControllersService.setInstance(Robolectric.setupService(ControllersService.class));
        new CpcExceptionHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));

        // the next start checks before the service is created
        ControllersService.setInstance(null);
        // True here and false on the next line show the check clears the flag, so a crash is
        // reported at one start only.
        assertTrue(CpcExceptionHandler.checkIfCrashedAndResetStatus());
        assertFalse(CpcExceptionHandler.checkIfCrashed());
    }
}
