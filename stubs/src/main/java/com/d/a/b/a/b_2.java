// Stand-in for Universal Image Loader's FailReason (com.nostra13.universalimageloader.core.assist.FailReason)
// under the obfuscated name the app calls; it wraps the real one.
package com.d.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 {
	private final FailReason reason;

	public b_2(FailReason reason) {
		this.reason = reason;
	}
}
