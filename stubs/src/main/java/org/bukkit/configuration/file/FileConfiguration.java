/*
 * Stand-in for the Bukkit API: a configuration held as nested sections, where a dotted path
 * such as "uuid.kills" names a value inside sections. Read and written as YAML through SnakeYAML.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String[] keys, boolean create) {
		Map<String, Object> map = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = map.get(keys[i]);
			if (!(next instanceof Map)) {
				if (!create)
					return null;
				next = new LinkedHashMap<String, Object>();
				map.put(keys[i], next);
			}
			map = (Map<String, Object>) next;
		}
		return map;
	}

	/**
	 * A section comes back here as a raw Map, where Bukkit gives a ConfigurationSection.
	 */
	public Object get(String path) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = section(keys, false);
		return map == null ? null : map.get(keys[keys.length - 1]);
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		if (value == null) {
			Map<String, Object> map = section(keys, false);
			if (map != null)
				map.remove(keys[keys.length - 1]);
		} else {
			section(keys, true).put(keys[keys.length - 1], value);
		}
	}

	public void createSection(String path) {
		set(path, new LinkedHashMap<String, Object>());
	}

	public String getString(String path) {
		Object value = get(path);
		// A section gives null here, while Bukkit's getString returns the section's toString().
		return value == null || value instanceof Map ? null : value.toString();
	}

	public boolean isString(String path) {
		return get(path) instanceof String;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	public void save(File file) throws IOException {
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null)
			folder.mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		}
	}

	public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
		Object loaded;
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			loaded = new Yaml().load(reader);
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e);
		}
		// A file whose top level is not a mapping loads as empty here; Bukkit throws
		// InvalidConfigurationException instead.
		root = loaded instanceof Map ? keysAsText((Map<?, ?>) loaded) : new LinkedHashMap<String, Object>();
	}

	/** YAML reads a key such as 1 as a number; paths are text, so every key becomes its text. */
	private static Map<String, Object> keysAsText(Map<?, ?> map) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			Object value = e.getValue();
			copy.put(String.valueOf(e.getKey()), value instanceof Map ? keysAsText((Map<?, ?>) value) : value);
		}
		return copy;
	}
}
