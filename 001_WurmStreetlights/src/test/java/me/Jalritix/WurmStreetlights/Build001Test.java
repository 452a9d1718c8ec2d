/*
 * Checks, under v1_8_R1, when lamps switch with daylight and which configured delays are refused.
 */
package me.Jalritix.WurmStreetlights;

import static me.Jalritix.WurmStreetlights.StandIn.LAMP;
import static me.Jalritix.WurmStreetlights.StandIn.LAMPS;
import static me.Jalritix.WurmStreetlights.StandIn.STREET;
import static me.Jalritix.WurmStreetlights.StandIn.lamps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules of the v1_8_R1 build, where they differ from 002's.
 */
class Build001Test {

	@Test
	void lampsGoOffAsSoonAsTheLevelIsAboveItAndAreLitThroughIsStatic() throws Exception {
		String out = new StandIn().street(7, 3).run(STREET, "light world 7", "tick 10", LAMP, "light world 8", "tick 10", LAMP,
				"light world 7", "tick 10", LAMP, "set world 4 0 1 REDSTONE_LAMP_ON", "block world 4 0 1");
		// With street(7, 3), level 7 lights the lamp and 8 puts it out. World.setType stores a lit
		// lamp as OFF unless the handle's isStatic is set, so each ON needs that flag during the
		// plug-in's change. The last OFF, for a lamp placed lit from the console, shows the flag
		// is cleared again.
		assertEquals("ON OFF ON OFF", lamps(out), out);
	}

	@Test
	void settingsComeFromTheFileAndADelayOutside1To60FallsBackTo3() throws Exception {
		String out = new StandIn().street(10, 0).run(STREET, "light world 10", "tick 1", LAMPS, "tick 2", LAMPS);
		assertTrue(out.contains("[WurmStreetlights] Listed 3 lights in world"), out);
		assertTrue(out.contains("[WurmStreetlights] ERR - Your delay (0) is too short / too long!"), out);
		assertEquals("ON OFF OFF ON ON OFF", lamps(out), out);
		out = new StandIn().street(7, 61).run();
		assertTrue(out.contains("[WurmStreetlights] ERR - Your delay (61) is too short / too long!"), out);
	}
}
