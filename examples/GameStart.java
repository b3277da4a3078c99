/*
 * The game's start: launches MiniEmpire in Robolectric (create, start, resume) with the account
 * server's stand-in up on 127.0.0.1, then does the engine's part at boot, loginJNI(""). The native
 * receiver (stubs.ShadowMiniEmpire) prints every native call that comes back.
 * Run: mvn test -Dtest=GameStart
 */
import com.nortetix.tribalrush.r2.MiniEmpire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		// Created before the activity is built, so any account request the game makes during
		// launch finds a server listening.
		new AccountServer();
		// Drives the activity through create, start and resume, the order a real launch follows.
		Robolectric.buildActivity(MiniEmpire.class).create().start().resume();
		// Called only once the activity is resumed; MiniEmpireTest shows that after destroy this
		// call reports nothing back.
		MiniEmpire.loginJNI("");
	}
}
