package br.com.lanriza;

import com.twitter.api.TwitterApi;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Run setup (Robolectric plugin, listed in META-INF/services): starts the Twitter API stand-in
 * before the app is set up, so twitter4j is pointed at it before its first use.
 */
public class TwitterApiSetup implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			TwitterApi.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
