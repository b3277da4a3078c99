/*
 * Stand-in for the game engine's activity (the engine is a host that isn't rebuilt): a plain
 * Activity that keeps the running one in the static shared that the JNI entry points use.
 */
package common;

import android.app.Activity;
import android.os.Bundle;

public class GameActivity extends Activity {
	public static GameActivity shared = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shared == this) shared = null;
	}
}
