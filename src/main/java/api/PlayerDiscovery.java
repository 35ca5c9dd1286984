/*
 * Declares only the callback contract through which found and departed players, or a failed start,
 * are reported.
 */
package api;

/**
 * Finding media players: a Listener hears of players as they come and go.
 */
public interface PlayerDiscovery {

    public interface Listener {
        public void playerDiscovered(PlayerDevice player);

        public void playerLost(PlayerDevice player);

        /** The platform could not be started, so no player will be found. */
        public void discoveryFailure();
    }
}
