/*
 * With permission: true, it checks that a plain player is refused each command and that an op
 * passes.
 */
package fr.Alrodex.playerstats;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** With permission: true, players need the nodes (ops have them all on the stand-in). */
public class PermissionTest {

	@Test
	public void playersWithoutTheNodesAreRefusedAndOpsPass() throws Exception {
		Harness h = Harness.start("permission: false", "permission: true");
		h.run("join Alice op");
		h.join("Bob");
		// Each refusal names its own node. /stats of another player needs playerstats.stats.other.
		String out = h.run("cmd Bob /stats", "cmd Bob /stats Alice", "cmd Bob /resetstats", "cmd Bob /setstats Bob kills 1");
		assertTrue(out, out.contains("[Bob] §cYou have not the permission : playerstats.stats\n"));
		assertTrue(out, out.contains("[Bob] §cYou have not the permission : playerstats.stats.other\n"));
		assertTrue(out, out.contains("[Bob] §cYou have not the permission : playerstats.resetstats\n"));
		assertTrue(out, out.contains("[Bob] §cYou have not the permission : playerstats.setstats\n"));
		out = h.run("cmd Alice /stats Bob");
		assertTrue(out, out.contains("[Alice] §6----- §eStats of Bob §6----- {run_command: /stats Bob}"));
		// An op's /stats of another player is allowed, and that player is told about it.
		assertTrue(out, out.contains("[Bob] §eAlice §ais looking at your stats"));
		h.server.stop();
	}
}
