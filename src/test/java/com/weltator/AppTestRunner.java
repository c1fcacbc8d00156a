package com.weltator;

import com.weltator.stubs.WeatherServiceStub;

import android.os.Looper;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The one runner of every test class: it keeps android-all's partial org.apache.http copy out of
 * the sandbox so the app's DefaultHttpClient calls use httpclient 4.5, and starts the web-service
 * stand-in once per JVM (stubs/hosts sends the services' host names to it).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            WeatherServiceStub.start();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }

    /** Runs AsyncTasks in place and idles the main looper, as if the device had time to finish. */
    public static void settle() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int i = 0; i < 5; i++) Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
