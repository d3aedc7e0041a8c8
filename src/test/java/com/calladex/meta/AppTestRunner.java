package com.calladex.meta;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the backend stand-in loaded once outside the app's sandboxes: every
 * test of a class then talks to the same running server and its store.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** After each test, inside its sandbox, the answers to its requests still reach it (AppDriver.settle). */
	@Override
	protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(final Class<?> bootstrappedTestClass) throws InitializationError {
		return new HelperTestRunner(bootstrappedTestClass) {
			@Override
			protected Statement methodBlock(FrameworkMethod method) {
				final Statement test = super.methodBlock(method);
				return new Statement() {
					@Override
					public void evaluate() throws Throwable {
						try {
							test.evaluate();
						} finally {
							bootstrappedTestClass.getClassLoader().loadClass(AppDriver.class.getName()).getMethod("settle").invoke(null);
						}
					}
				};
			}
		};
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.calladex.server").build();
	}
}
