// Stand-in for the Bukkit API (stubs/): a configuration read from and saved to a YAML file by snakeyaml.
// A Vector is saved as a map tagged "==: Vector" and read back as a Vector, also inside lists.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.util.Vector;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new FileReader(file)) {
			if (convert(new Yaml().load(reader), false) instanceof Map<?, ?> map) {
				config.root = (Map<String, Object>) map;
			}
		} catch (IOException e) {
			// A missing file throws here, while Bukkit's loadConfiguration returns an empty
			// configuration instead.
			throw new UncheckedIOException(e);
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(convert(root, true), writer);
		}
	}

	private static Object convert(Object value, boolean saving) {
		if (saving && value instanceof Vector vector) {
			Map<String, Object> tagged = new LinkedHashMap<>();
			tagged.put("==", "Vector");
			tagged.put("x", vector.x());
			tagged.put("y", vector.y());
			tagged.put("z", vector.z());
			return tagged;
		}
		if (value instanceof Map<?, ?> map) {
			// Only the Vector tag is read back; Bukkit rebuilds any registered serializable type.
			if (!saving && "Vector".equals(map.get("=="))) {
				return new Vector(number(map, "x"), number(map, "y"), number(map, "z"));
			}
			Map<String, Object> converted = new LinkedHashMap<>();
			map.forEach((key, item) -> converted.put(String.valueOf(key), convert(item, saving)));
			return converted;
		}
		if (value instanceof List<?> list) {
			List<Object> converted = new ArrayList<>();
			for (Object item : list) {
				converted.add(convert(item, saving));
			}
			return converted;
		}
		return value;
	}

	private static double number(Map<?, ?> map, String key) {
		return ((Number) map.get(key)).doubleValue();
	}
}
