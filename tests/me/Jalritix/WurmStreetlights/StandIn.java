package me.Jalritix.WurmStreetlights;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Server;

/**
 * Runs this module's build in the stand-in server, with a world named "world", console lines in and
 * the console's output out. Each instance has its own plugins folder.
 */
final class StandIn {

	/** The CraftBukkit version that this module's build is for. */
	static final String VERSION = System.getProperty("craftbukkit");
	/** An op player and a street: a daylight detector at 20,0,20 and three lamps at 1..3,0,1, all off. */
	static final String STREET = "join Steve op\nset world 20 0 20 DAYLIGHT_DETECTOR\n"
			+ "set world 1 0 1 REDSTONE_LAMP_OFF\nset world 2 0 1 REDSTONE_LAMP_OFF\nset world 3 0 1 REDSTONE_LAMP_OFF";
	/** Prints the street's first lamp. */
	static final String LAMP = "block world 1 0 1";
	/** Prints the street's three lamps. */
	static final String LAMPS = "block world 1 0 1\nblock world 2 0 1\nblock world 3 0 1";

	final Path plugins;

	StandIn() throws IOException {
		plugins = Files.createTempDirectory("plugins");
	}

	/** Writes a streetlights.yml before start that registers the street's detector and lamps. */
	StandIn street(int level, int delay) throws IOException {
		Files.createDirectories(file().getParent());
		Files.writeString(file(), "WurmStreetlights:\n  General:\n    Activate at level: " + level + "\n    Delay: " + delay
				+ "\n  Daylight Sensor:\n    world: {==: Vector, x: 20, y: 0, z: 20}\n  Locations:\n    world:\n"
				+ "    - {==: Vector, x: 1, y: 0, z: 1}\n    - {==: Vector, x: 2, y: 0, z: 1}\n    - {==: Vector, x: 3, y: 0, z: 1}\n");
		return this;
	}

	String run(String... lines) throws Exception {
		return runAs(VERSION, lines);
	}

	String runAs(String version, String... lines) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(output, true));
		try {
			new Server(version, plugins.toFile(), List.of("world"))
					.run(new File("target/classes"), new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			System.setOut(console);
		}
		return output.toString();
	}

	Path file() {
		return plugins.resolve("WurmStreetlights/streetlights.yml");
	}

	String yml() throws IOException {
		return Files.readString(file());
	}

	static int count(String output, String text) {
		return output.split(Pattern.quote(text), -1).length - 1;
	}

	/** The lamp states that the console's block lines printed, in order, e.g. "ON OFF OFF". */
	static String lamps(String output) {
		return Pattern.compile("is REDSTONE_LAMP_(\\w+)").matcher(output).results().map(m -> m.group(1)).collect(Collectors.joining(" "));
	}
}
