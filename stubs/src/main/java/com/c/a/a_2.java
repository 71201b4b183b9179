// Stand-in for NineOldAndroids' ViewHelper (com.nineoldandroids.view.ViewHelper) under the obfuscated
// name the app calls; it hands on to the framework's View.getX().
package com.c.a;

import android.view.View;

public final class a_2 {

	/** getX. */
	public static float a(View view) {
		return view.getX();
	}
}
