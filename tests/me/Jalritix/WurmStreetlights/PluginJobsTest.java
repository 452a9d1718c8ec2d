package me.Jalritix.WurmStreetlights;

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
		assertTrue(yml.matches("(?s).*Locations:\\s+world:\\s+- ==: Vector\\s+x: 0.0\\s+y: 0.0\\s+z: 0.0.*"), yml);
		assertTrue(out.contains("1 lights"), out);
		assertTrue(out.contains("Streetlights in world deactivated (no sensor)!"), out);
	}
}
