/*
 * A Robolectric shadow that replaces DrawableInflater's constructor: the class loader passed in is
 * ignored, and the real constructor runs with the loader that loaded DrawableInflater itself.
 */
package de.tum.far.ubitrack.android.engine.manager;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host's part: appcompat's TintResources leave their class loader to the system one, which on a
 * device holds the framework. Here the framework's classes live in Robolectric's sandbox, so
 * framework drawables (e.g. a ListFragment's ProgressBar) are inflated with the sandbox's loader.
 */
@Implements(DrawableInflater.class)
public class SandboxDrawableInflater {

	@RealObject
	private DrawableInflater realInflater;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		// realInflater is the object under construction; only the second argument differs from the
		// caller's, so the Resources pass through unchanged.
		Shadow.invokeConstructor(DrawableInflater.class, realInflater,
				ClassParameter.from(Resources.class, res),
				ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
	}
}
