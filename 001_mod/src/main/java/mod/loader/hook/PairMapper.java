package mod.loader.hook;

/**
 * Interfaccia vuota con due parametri di tipo.
 */
public interface PairMapper<P, Q> {
}
