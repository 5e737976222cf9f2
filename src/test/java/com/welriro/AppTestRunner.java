package com.welriro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for the app's tests (@RunWith(AppTestRunner.class)). The native fronts are
 * still loaded by the sandbox, but never instrumented: instrumenting them would turn their native
 * methods into no-ops and their System.loadLibrary calls into nothing, so this keeps both real and
 * the C stand-ins on java.library.path (stubs/native) answer.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotInstrumentPackage("com.welriro.ivp2p.")
				.doNotInstrumentPackage("com.welriro.IVVideoPlayer.")
				.build();
	}
}
