// Stand-in for the Bukkit API (stubs/): a configuration whose dotted paths are nested maps, with defaults
// that copyDefaults fills in where a key is missing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.util.Vector;

public abstract class FileConfiguration {

	protected Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public abstract void save(File file) throws IOException;

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	/**
	 * The options are kept on the configuration itself.
	 */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copy) {
		if (copy) {
			merge(defaults, root);
		}
		return this;
	}

	public void set(String path, Object value) {
		put(root, path, value);
	}

	/**
	 * Only values that were set, loaded or merged are found. Bukkit falls back to added defaults,
	 * but here a default appears only once copyDefaults(true) has merged it.
	 */
	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			node = node instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return node;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public List<?> getList(String path) {
		return get(path) instanceof List<?> list ? list : null;
	}

	public Vector getVector(String path) {
		return get(path) instanceof Vector vector ? vector : null;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		map.put(keys[keys.length - 1], value);
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> from, Map<String, Object> into) {
		from.forEach((key, value) -> {
			if (value instanceof Map && into.get(key) instanceof Map) {
				merge((Map<String, Object>) value, (Map<String, Object>) into.get(key));
			} else {
				into.putIfAbsent(key, value);
			}
		});
	}
}
