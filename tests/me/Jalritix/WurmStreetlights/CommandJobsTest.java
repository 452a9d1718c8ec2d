/*
 * Runs console scripts on a server and checks three things: what each player is sent, the readings
 * picked out by lamps, and the saved YAML from yml. A joined player is op only with the op word,
 * and otherwise holds just the nodes given by perm lines, which is how each refusal is set up.
 */
package me.Jalritix.WurmStreetlights;

import static me.Jalritix.WurmStreetlights.StandIn.LAMP;
import static me.Jalritix.WurmStreetlights.StandIn.STREET;
import static me.Jalritix.WurmStreetlights.StandIn.count;
import static me.Jalritix.WurmStreetlights.StandIn.lamps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The /lights command jobs, which both builds do alike through the shared main class.
 */
class CommandJobsTest {

	@Test
	void infoUnderEachAlias() throws Exception {
		String out = new StandIn().run("join Steve", "cmd Steve lights", "cmd Steve streetlights", "cmd Steve wurmstreetlights");
		// Server.run maps every alias in plugin.yml to the same Command, so each of the three
		// labels should print one info header.
		assertEquals(3, count(out, "[Steve] [Streetlights] WurmStreetlights Plugin Info:"), out);
	}

	@Test
	void howShowsWhatThePermissionsAllow() throws Exception {
		String out = new StandIn().run("join Op op", "join Guest", "join Sensor", "perm Sensor streetlights.sensor",
				"join Lamps", "perm Lamps streetlights.register",
				"cmd Op lights how", "cmd Guest lights how", "cmd Sensor lights how", "cmd Lamps lights how");
		for (String allowed : new String[] { "Op", "Sensor" }) {
			assertTrue(out.contains("[" + allowed + "] [Streetlights] Right-click a daylight sensor with an empty bowl"), out);
		}
		for (String allowed : new String[] { "Op", "Lamps" }) {
			assertTrue(out.contains("[" + allowed + "] [Streetlights] Right-click any redstonelamp with an empty bowl"), out);
		}
		// Op status alone earns both lines. Guest and Lamps are refused sensors, and Guest and
		// Sensor are refused own lamps, hence two of each.
		assertEquals(2, count(out, "You are not permitted to set up sensors"), out);
		assertEquals(2, count(out, "You are not permitted to set up own lamps"), out);
	}

	@Test
	void commandsListsTheSubcommands() throws Exception {
		String out = new StandIn().run("join Steve", "cmd Steve lights commands");
		assertTrue(out.contains("[Steve] [Streetlights] /lights register  Register new streetlight"), out);
		assertTrue(out.contains("[Steve] [Streetlights] /lights turn <on/off/auto> Manually"), out);
	}

	@Test
	void reloadRefreshesTheLampsForOpsOnly() throws Exception {
		String out = new StandIn().street(7, 3).run("light world 3", STREET, "join Guest",
				"cmd Guest lights reload", "tick 10", LAMP, "cmd Steve lights reload", "tick 10", LAMP);
		assertTrue(out.contains("[Guest] [Streetlights] You are not permitted to do reload!"), out);
		assertTrue(out.contains("[Steve] [Streetlights] Streetlight database reloaded"), out);
		// World.setDaylight fires only for detectors present at that moment, so the level 3 set
		// before STREET brings no change event. The lamp reads OFF after Guest's refused reload
		// and ON after Steve's.
		assertEquals("OFF ON", lamps(out), out);
	}

	@Test
	void registerAndUnregisterTheLampUnderFoot() throws Exception {
		StandIn server = new StandIn();
		String out = server.run("join Steve op", "set world 1 0 1 REDSTONE_LAMP_OFF", "tp Steve world 1 1 1", "cmd Steve lights register");
		assertTrue(out.contains("[Steve] [Streetlights] Added lamp to streetlights!"), out);
		// The lamp below Steve, at 1 0 1, is saved as a Vector, which YamlConfiguration writes as
		// a tagged map of doubles, hence x: 1.0.
		assertTrue(server.yml().contains("x: 1.0"), server.yml());
		out = server.run("join Steve op", "set world 1 0 1 REDSTONE_LAMP_OFF", "tp Steve world 1 1 1", "cmd Steve lights unregister");
		assertTrue(out.contains("[Steve] [Streetlights] Removed lamp from streetlights!"), out);
		// Removal is expected to find the lamp the first run saved and to leave no x: 1.0 in the
		// file.
		assertFalse(server.yml().contains("x: 1.0"), server.yml());
	}

	@Test
	void registerAndUnregisterRefusals() throws Exception {
		String out = new StandIn().run("world nether", "join Steve op", "join Guest", "set world 1 0 1 REDSTONE_LAMP_OFF",
				"tp Steve world 1 1 1", "tp Guest world 1 1 1", "cmd Steve lights unregister", "cmd Steve lights register",
				"cmd Steve lights register", "cmd Guest lights register", "cmd Guest lights unregister",
				"tp Steve world 5 1 5", "cmd Steve lights register", "cmd Steve lights unregister",
				"set nether 1 0 1 REDSTONE_LAMP_OFF", "tp Steve nether 1 1 1", "cmd Steve lights register", "cmd Steve lights unregister");
		assertTrue(out.contains("[Steve] [Streetlights] This lamp isn't registered!"), out);
		assertTrue(out.contains("[Steve] [Streetlights] This lamp is already registered!"), out);
		assertTrue(out.contains("[Guest] [Streetlights] You are not permitted to set up own lamps"), out);
		assertTrue(out.contains("[Guest] [Streetlights] You are not permitted to unregister own lamps"), out);
		// At 5 1 5 the block below is AIR, so register and unregister are both refused. In nether,
		// loaded after start and never reloaded, both commands give the listing message instead.
		assertEquals(2, count(out, "You have to stand ON a redstonelamp!"), out);
		assertEquals(2, count(out, "The world nether isn't listed yet. Use /lights reload first!"), out);
	}

	@Test
	void sensorIsTheDetectorUnderFoot() throws Exception {
		StandIn server = new StandIn();
		String out = server.run(STREET, "join Guest", "tp Steve world 1 1 1", "cmd Steve lights register", "light world 3",
				"cmd Steve lights sensor", "tp Guest world 20 0 20", "cmd Guest lights sensor", "tick 10", LAMP,
				"tp Steve world 20 0 20", "cmd Steve lights sensor", "tick 10", LAMP);
		assertTrue(out.contains("[Steve] [Streetlights] You have to stand ON a daylight sensor!"), out);
		assertTrue(out.contains("[Guest] [Streetlights] You are not permitted to register a sensor!"), out);
		assertTrue(out.contains("[Steve] [Streetlights] Daylight detector registered for"), out);
		// With no detector registered, level 3 leaves the first reading OFF. Registering the one
		// below 20 0 20 then lights the lamp within 10 ticks, with no new level change.
		assertEquals("OFF ON", lamps(out), out);
		// The detector saved is at 20,-1,20, one block down from Steve's feet.
		assertTrue(server.yml().contains("x: 20.0"), server.yml());
	}

	@Test
	void turnHoldsAgainstTheSensorUntilAuto() throws Exception {
		String out = new StandIn().street(7, 3).run(STREET, "join Guest", "light world 3", "tick 10",
				"cmd Steve lights turn off", "light world 2", "tick 10", LAMP,
				"cmd Steve lights turn auto", "tick 10", LAMP,
				"light world 15", "cmd Steve lights turn on", "light world 14", "tick 10", LAMP,
				"cmd Steve lights turn dim", "cmd Guest lights turn on");
		// off keeps the lamp dark at level 2, auto brings it ON at that same level, and on keeps
		// it lit at 14, above the street's 7.
		assertEquals("OFF ON ON", lamps(out), out);
		assertTrue(out.contains("[Steve] [Streetlights] The streetlights are now running automatically"), out);
		assertTrue(out.contains("[Steve] [Streetlights] Please only use: on/off/auto"), out);
		assertTrue(out.contains("[Guest] [Streetlights] You are not permitted to control streetlights!"), out);
		// A new file's defaults register no lamp, so turning on places none at 0,0,0.
		out = new StandIn().run("join Steve op", "cmd Steve lights turn on", "tick 10", "block world 0 0 0");
		// World.getType answers AIR for any block never set.
		assertTrue(out.contains("world 0,0,0 is AIR"), out);
	}

	@Test
	void invalidCommandsAndTheConsole() throws Exception {
		String out = new StandIn().run("join Steve", "cmd Steve lights dance", "cmd Steve lights turn", "cmd Steve lights how now",
				"cmd console lights");
		// dance is unknown, turn lacks its argument and how has one too many, so all three get the
		// same reply.
		assertEquals(3, count(out, "[Steve] [Streetlights] This is not a valid command"), out);
		// The console sender is a lambda, not a Player, so its reply carries the [Console] prefix.
		assertTrue(out.contains("Streetlight commands cannot be executed from the console!"), out);
	}
}
