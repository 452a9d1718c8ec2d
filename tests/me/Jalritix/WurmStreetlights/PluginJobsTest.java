/*
 * Checks the plugin's jobs end to end. Each test makes a fresh StandIn with its own plugins folder
 * and may write a streetlights.yml first through street(level, delay). It then feeds console lines
 * to run and checks the captured console text, the lamp states that lamps parses from it, and the
 * saved yml. Calling run again on the same StandIn reuses its folder, so state saved by one start
 * carries into the next.
 */
package me.Jalritix.WurmStreetlights;

import static me.Jalritix.WurmStreetlights.StandIn.LAMP;
import static me.Jalritix.WurmStreetlights.StandIn.LAMPS;
import static me.Jalritix.WurmStreetlights.StandIn.STREET;
import static me.Jalritix.WurmStreetlights.StandIn.count;
import static me.Jalritix.WurmStreetlights.StandIn.lamps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The jobs that both builds do alike, through the stand-in server.
 */
class PluginJobsTest {

	@Test
	void enableWritesTheDefaults() throws Exception {
		StandIn server = new StandIn();
		String out = server.run();
		String yml = server.yml();
		assertTrue(yml.contains("Activate at level: 7") && yml.contains("Delay: 3"), yml);
		assertTrue(yml.matches("(?s).*Daylight Sensor:\\s+world:\\s+==: Vector\\s+x: 0.0\\s+y: 0.0\\s+z: 0.0.*"), yml);
		assertTrue(yml.matches("(?s).*Locations:\\s+world: \\[\\].*"), yml);
		assertTrue(out.contains("0 lights"), out);
		assertTrue(out.contains("Streetlights in world deactivated (no sensor)!"), out);
	}

	@Test
	void bowlClickOnALampTogglesItsRegistration() throws Exception {
		StandIn server = new StandIn();
		// The empty-handed click comes first, and only the bowl click is expected to register; had
		// the first click registered, the bowl click would have removed the lamp instead.
		String out = server.run(STREET, "click Steve world 1 0 1 none", "click Steve world 1 0 1 BOWL");
		assertTrue(out.contains("[Steve] [Streetlights] Added lamp to streetlights!"), out);
		assertTrue(server.yml().contains("x: 1.0"), server.yml());
		// Same plugins folder, so the lamp saved by the first run is loaded again and this bowl
		// click removes it.
		out = server.run(STREET, "click Steve world 1 0 1 BOWL");
		assertTrue(out.contains("[Steve] [Streetlights] Removed lamp from streetlights!"), out);
		assertFalse(server.yml().contains("x: 1.0"), server.yml());
	}

	@Test
	void bowlClickOnADetectorMakesItTheSensor() throws Exception {
		StandIn server = new StandIn();
		// No yml is written, so the defaults apply. The lamp stays off while there is no sensor,
		// and it turns on once the detector at 20,0,20 is registered.
		String out = server.run(STREET, "click Steve world 1 0 1 BOWL", "light world 3", "tick 10", LAMP,
				"click Steve world 20 0 20 BOWL", "tick 10", LAMP);
		assertTrue(out.contains("[Steve] [Streetlights] Daylight detector registered for"), out);
		assertEquals("OFF ON", lamps(out), out);
		assertTrue(server.yml().contains("x: 20.0"), server.yml());
	}

	@Test
	void lampsSwitchOneEveryDelayTicks() throws Exception {
		String out = new StandIn().street(7, 3).run(STREET, "light world 5", "tick 1", LAMPS, "tick 2", LAMPS, "tick 3", LAMPS);
		// Ticks add up to 1, 3 and 6, so the lamps come on one at a time: one lamp after 1 tick,
		// two after 3 and all three after 6.
		assertEquals("ON OFF OFF ON ON OFF ON ON ON", lamps(out), out);
	}

	@Test
	void theSensorsChunkStaysLoaded() throws Exception {
		// Chunks are 16 blocks wide, so 20 falls in chunk 1, which holds the sensor at 20,0,20.
		// Block 40 falls in chunk 2, which has no sensor.
		String out = new StandIn().street(7, 3).run("unload world 20 20", "unload world 40 40");
		assertTrue(out.contains("[Server] chunk 1,1 of world stayed loaded"), out);
		assertTrue(out.contains("[Server] chunk 2,2 of world unloaded"), out);
	}

	@Test
	void onTheOtherVersionTheReflectionErrorIsPrintedOnce() throws Exception {
		String other = StandIn.VERSION.equals("v1_8_R1") ? "v1_9_R2" : "v1_8_R1";
		String out = new StandIn().street(7, 3).runAs(other, STREET, "light world 5", "tick 10", LAMPS, "cmd Steve lights");
		// Ten ticks run, yet the error must appear exactly once.
		assertEquals(1, count(out, "ERR - Reflection error"), out);
		assertEquals("OFF OFF OFF", lamps(out), out);
		assertTrue(out.contains("WurmStreetlights Plugin Info:") && out.contains("Plugin deactivated!"), out);
	}

	@Test
	void disable() throws Exception {
		String out = new StandIn().run("join Steve");
		// When the input ends, the plugin is disabled, and that message must be the last output.
		assertTrue(out.strip().endsWith("[WurmStreetlights] Plugin deactivated!"), out);
	}
}
