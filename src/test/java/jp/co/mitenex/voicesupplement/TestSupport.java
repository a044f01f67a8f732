package jp.co.mitenex.voicesupplement;

import android.os.Environment;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import jp.co.mitenex.voicesupplement.common.Common;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/** Shared test set-up: the content server stand-in, inline tasks, playable media, free space. */
public final class TestSupport {
	/** Voice and sound clips last this long (ms) under Robolectric. */
	public static final int CLIP_MS = 100;

	private TestSupport() {
	}

	/** Starts the content server over a new folder and points the app's server setting at it. */
	public static ContentServer startServer(File root) throws IOException {
		// Port 0 lets the server pick a free port; the real one is read back with getPort.
		ContentServer server = ContentServer.start(root, 0);
		// The property must be set before initSeverURL so that the app picks up this address.
		System.setProperty(Common.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
		Common.initSeverURL();
		return server;
	}

	/** Writes a file under the server folder. */
	public static File write(File root, String path, byte[] data) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/** AsyncTasks run inline on execute(); their results wait on the main looper. */
	public static void runTasksInline() {
		// doInBackground runs on the calling thread inside execute(). onPostExecute is still
		// posted, so tests must idle the main looper to see results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Every data source plays as a short clip. */
	public static void playableMedia() {
		// Each source lasts CLIP_MS with no preparation delay, so idling CLIP_MS finishes one
		// clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
	}

	/** Gives external and internal storage this many free megabytes. */
	public static void freeSpace(int externalMb, int internalMb) {
		// Turns megabytes into blocks, e.g. with 4096-byte blocks, 256 blocks per MB.
		int blocksPerMb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		// 1 << 20 is the total block count. Free and available blocks are both set to the
		// requested amount.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, externalMb * blocksPerMb, externalMb * blocksPerMb);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, internalMb * blocksPerMb, internalMb * blocksPerMb);
	}
}
