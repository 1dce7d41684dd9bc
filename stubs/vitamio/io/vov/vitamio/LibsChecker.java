// Stand-in for Vitamio's LibsChecker: no registry serves Vitamio, and its native player can't run on the JVM.
// The stand-in has no native libraries to install, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
