package mod.loader.hook;

/**
 * The configuration ConfigHolder keeps.
 */
class ConfigData {
}
