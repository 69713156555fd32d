/*
 * Tests the plugin's update check and info window. A local HTTP server is set as the JVM's
 * http.proxyPort, so requests routed through that proxy receive whatever answer holds. Each test
 * sets answer, then runs Main.checkUpadte or starts a Harness. It then checks what
 * PlayerStatsUpdate parsed, what ops are told after 120 ticks, what reaches standard error without
 * a route out, or how much DrawConstructor paints.
 */
package fr.Alrodex.playerstats.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.Alrodex.playerstats.Harness;
import fr.Alrodex.playerstats.api.PlayerStatsUpdate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Jobs 14 and 15: the update check, answered by an HTTP server on this machine that the JVM uses
 * as its proxy, and the info window's drawing.
 */
public class UpdateTest {
	/**
	 * Fields are split on --- and each is name:value. Per the assertions below, levelofupdate 2.5
	 * reads as Normal with colour §e, and typeofchange splits on - into [Faster saves, New
	 * placeholder].
	 */
	private static final String UPDATE = "version:3.2---message:Fixes---date:01/12/2026---levelofupdate:2.5---typeofchange:-Faster saves-New placeholder";
	private static HttpServer proxy;
	/**
	 * The handler reads this on every request, so each test sets it before it triggers a check.
	 */
	private static String answer;
	private static String closedPort;

	@BeforeClass
	public static void answerTheUpdateLink() throws Exception {
		// Port 0 lets the system pick any free port, which is read back when the proxy property is
		// set.
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		proxy.start();
		// The earlier value is kept so that the no-route test can point the check away from this
		// server and stopProxy can restore it.
		closedPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
	}

	@AfterClass
	public static void stopProxy() {
		System.setProperty("http.proxyPort", closedPort);
		proxy.stop(0);
	}

	@Test
	public void theFirstLineIsParsedIntoTheUpdate() {
		// The second line shows that only the first line is parsed.
		answer = UPDATE + "\nsecond line";
		Main.checkUpadte();
		assertTrue(PlayerStatsUpdate.HasAnUpdate());
		assertEquals("3.2", PlayerStatsUpdate.getPlayerStatsNewVersion());
		assertEquals("Fixes", PlayerStatsUpdate.getMessage());
		assertEquals("01/12/2026", PlayerStatsUpdate.getDate());
		assertEquals("Normal", PlayerStatsUpdate.getLevelOfUpdate());
		assertEquals("§e", PlayerStatsUpdate.getLevelOfUpdateColor());
		assertEquals("[Faster saves, New placeholder]", PlayerStatsUpdate.getChanges().toString());
		assertFalse(Main.isupdate);
	}

	@Test
	public void opsGetTheNoticeOfAnotherVersionAfter120Ticks() throws Exception {
		for (String version : new String[] { "3.2", "3.1" }) {
			answer = UPDATE.replace("3.2", version);
			Harness h = Harness.start();
			h.run("join Alice op", "join Bob");
			// Nothing is printed at tick 119; the notice must appear exactly on tick 120.
			h.server.tick(119);
			assertFalse(h.printed().contains("new version"));
			h.server.tick(1);
			String out = h.printed();
			// The version is the assertion message; the full notice is expected for 3.2 and must
			// be absent for 3.1.
			assertEquals(version, version.equals("3.2"), out.contains("[Alice] §f[§ePlayerstats§f] §ca new version of Playerstats is aviable : 3.2\n"
					+ "[Alice] §eThis version has been published the 01/12/2026\n[Alice] §eUpdate level : §eNormal\n"
					+ "[Alice] §a*Fixes*\n[Alice] §6Changes : \n[Alice] §e- Faster saves\n[Alice] §e- New placeholder\n"));
			// Bob joined without op, so he gets no notice.
			assertFalse(out.contains("[Bob] §f[§ePlayerstats"));
			h.server.stop();
		}
	}

	@Test
	public void withNoRouteOutTheCheckSaysSoAndThePluginGoesOn() throws Exception {
		// With the earlier port back, the check gets no answer from this server and must report a
		// connection failure.
		System.setProperty("http.proxyPort", closedPort);
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true, "UTF-8"));
		try {
			Harness h = Harness.start();
			assertTrue(errors.toString("UTF-8").contains("[PlayerStats] Error : failed to connect"));
			assertTrue(h.run("serverstats").contains("[CONSOLE] §6Server : §eMy Server"));
			h.server.stop();
		} finally {
			System.setErr(err);
			// Restoring in finally keeps the proxy for later tests even if an assertion here
			// fails.
			System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		}
	}

	/**
	 * Paints the window on a 780 by 700 RGB image and counts pixels from row top downward that are
	 * not black; every pixel of a new TYPE_INT_RGB image reads as 0xFF000000.
	 */
	private static int litPixelsBelow(int top) {
		BufferedImage image = new BufferedImage(780, 700, BufferedImage.TYPE_INT_RGB);
		DrawConstructor draw = new DrawConstructor();
		draw.setSize(780, 700);
		draw.paint(image.getGraphics());
		int lit = 0;
		for (int y = top; y < 700; y++)
			for (int x = 0; x < 780; x++)
				if (image.getRGB(x, y) != 0xFF000000)
					lit++;
		return lit;
	}

	@Test
	public void theWindowDrawsTheUpdateOnlyWhenThereIsOne() {
		answer = UPDATE;
		Main.checkUpadte();
		assertTrue(litPixelsBelow(420) > 0);
		answer = UPDATE.replace("3.2", "3.1");
		Main.checkUpadte();
		assertEquals(0, litPixelsBelow(420));
	}
}
