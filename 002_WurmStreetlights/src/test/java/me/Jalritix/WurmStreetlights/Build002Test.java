/*
 * Checks, under v1_9_R2, the wider band between on and off, the chunk reload after a change, the
 * delay check, and a reload picking up a world loaded later.
 */
package me.Jalritix.WurmStreetlights;

import static me.Jalritix.WurmStreetlights.StandIn.LAMP;
import static me.Jalritix.WurmStreetlights.StandIn.LAMPS;
import static me.Jalritix.WurmStreetlights.StandIn.STREET;
import static me.Jalritix.WurmStreetlights.StandIn.lamps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules of the v1_9_R2 build, where they differ from 001's.
 */
class Build002Test {

	@Test
	void lampsGoOnAtTheLevelAndOffOnlyAboveLevelPlusOne() throws Exception {
		String out = new StandIn().street(7, 3).run(STREET, "light world 7", "tick 10", LAMP, "light world 8", "tick 10", LAMP,
				"light world 9", "tick 10", LAMP, "light world 8", "tick 10", LAMP, "light world 7", "tick 10", LAMP,
				"set world 4 0 1 REDSTONE_LAMP_ON", "block world 4 0 1");
		// With street(7, 3): 7 lights the lamp, 8 keeps it lit and 9 puts it out. Then 8 keeps it
		// out, being neither at most 7 nor above 7 + 1, and 7 lights it again. The last OFF is the
		// lamp placed lit from the console, since isClientSide is clear.
		assertEquals("ON ON OFF OFF ON OFF", lamps(out), out);
	}

	@Test
	void eachLampsChunkIsReloadedAfterAChange() throws Exception {
		String out = new StandIn().street(7, 3).run(STREET, "light world 5", "tick 1");
		// Chunk 0,0 holds x and z from 0 to 15, since Location.getChunk shifts each right by 4.
		assertTrue(out.contains("[Server] chunk 0,0 of world unloaded\n[Server] chunk 0,0 of world loaded"), out);
	}

	@Test
	void settingsComeFromTheFileAndADelayAbove60FallsBackTo3() throws Exception {
		String out = new StandIn().street(10, 61).run(STREET, "light world 10", "tick 1", LAMPS, "tick 2", LAMPS);
		assertTrue(out.contains("World 'world' registered: Found 3 lights"), out);
		assertTrue(out.contains("[WurmStreetlights] ERR - Your delay (61) is too long!"), out);
		assertEquals("ON OFF OFF ON ON OFF", lamps(out), out);
		out = new StandIn().street(7, 0).run(STREET, "light world 5", "tick 1", LAMPS);
		assertFalse(out.contains("ERR"), out);
		// Unlike 001, a delay of 0 is accepted here, and all three lamps are lit after one tick.
		assertEquals("ON ON ON", lamps(out), out);
	}

	@Test
	void reloadListsAWorldLoadedAfterStart() throws Exception {
		String out = new StandIn().run("world nether", "join Steve op", "set nether 1 0 1 REDSTONE_LAMP_OFF", "tp Steve nether 1 1 1",
				"cmd Steve lights reload", "cmd Steve lights register");
		assertTrue(out.contains("World 'nether' registered: Found 0 lights"), out);
		assertTrue(out.contains("[Steve] [Streetlights] Added lamp to streetlights!"), out);
	}
}
