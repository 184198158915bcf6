/*
 * Wraps a single ConfigData value in a final field set once.
 */
package mod.loader.hook;

final class ConfigHolder {

    public final ConfigData config;

    public ConfigHolder(ConfigData config) {
        this.config = config;
    }
}
