/*
 * Resolves resource ids by type and name at run time against the context's package; both test
 * files find every view this way.
 */
package com.example.customertickets;

import android.content.Context;

/**
 * Finds the package's resources by name, so the library needs no R class of its own.
 */
public class MResource {

	/** The id of the resource of this type ("layout", "id", "drawable") and name, or 0. */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
