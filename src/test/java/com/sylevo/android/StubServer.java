package com.sylevo.android;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: runs the video-host server stand-in (stubs/server/server.py) on 127.0.0.1:80 with
 * a fresh state directory, for as long as a test needs it.
 */
public final class StubServer {

	private static Process process;

	/** The running server's state directory (users, sessions, uploads). */
	public static File stateDir;

	public static void start() throws Exception {
		start(null);
	}

	/** Starts the server; settingsJson, when given, replaces the version settings (see settings.json). */
	public static void start(String settingsJson) throws Exception {
		start(settingsJson, null);
	}

	/** Starts the server on stateJson, when given, as its state.json (users, sessions, uploads: see server.py). */
	public static void start(String settingsJson, String stateJson) throws Exception {
		stop();
		stateDir = Files.createTempDirectory("videohost-state").toFile();
		if (stateJson != null) {
			Files.write(new File(stateDir, "state.json").toPath(), stateJson.getBytes(StandardCharsets.UTF_8));
		}
		if (settingsJson != null) {
			Files.write(new File(stateDir, "settings.json").toPath(), settingsJson.getBytes(StandardCharsets.UTF_8));
		}
		launch();
	}

	/** Stops the server and starts it again on the same state, as after an outage. */
	public static void restart() throws Exception {
		stop();
		launch();
	}

	/** Runs the server on stateDir; it reads stateDir/settings.json on every request when that file exists. */
	private static void launch() throws Exception {
		ProcessBuilder pb = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(),
				"--state", stateDir.getPath(), "--parent-pipe");
		process = pb.redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(stateDir, "server.log"))).start();
		for (int i = 0; i < 100; i++) {
			if (!process.isAlive()) {
				throw new IOException("stub server exited: " + new File(stateDir, "server.log"));
			}
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IOException("stub server did not answer on port 80");
	}

	/** Holds (true) or lets go (false) the server process: while held it takes connections but answers none. */
	public static void hold(boolean held) throws Exception {
		new ProcessBuilder("sh", "-c", "kill -" + (held ? "STOP " : "CONT ") + process.pid()).start().waitFor();
	}

	public static void stop() throws InterruptedException {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}
}
