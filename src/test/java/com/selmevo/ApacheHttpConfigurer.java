package com.selmevo;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Keeps android-all's old org.apache.http classes out of the sandbox, so the app's HttpClient 4.5 does https, and
 * the backend stand-in too, so that every sandbox talks to the one server.
 */
public class ApacheHttpConfigurer extends AndroidConfigurer {
    public ApacheHttpConfigurer(ShadowProviders providers) {
        super(providers);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
        builder.doNotAcquirePackage("backend.");
    }
}
