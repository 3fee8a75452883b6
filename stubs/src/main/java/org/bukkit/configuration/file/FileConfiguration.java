package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Stand-in for a plug-in's configuration: values read from YAML, with defaults for missing keys.
 * A dotted path ("Usage Command.Usage") reaches into nested sections.
 */
public class FileConfiguration {
	private final Map<?, ?> values;
	private final Map<?, ?> defaults;
	private final Options options = new Options();
	
	public FileConfiguration(Map<?, ?> configValues, Map<?, ?> defaultValues) {
		this.values = configValues;
		this.defaults = defaultValues;
	}
	
	public Options options() {
		return options;
	}
	
	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}
	
	public double getDouble(String path) {
		return get(path) instanceof Number value ? value.doubleValue() : 0;
	}
	
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}
	
	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) {
			if (!(section instanceof Map<?, ?> map)) {
				return null;
			}
			section = map.get(key);
		}
		return section;
	}
	
	public class Options {
		/**
		 * Defaults are copied into the file only when the config is saved, which the plug-in never
		 * does; the getters fall back to the defaults either way.
		 */
		public Options copyDefaults(boolean copy) {
			return this;
		}
	}
}
