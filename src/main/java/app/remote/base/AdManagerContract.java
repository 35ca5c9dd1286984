package app.remote.base;

/**
 * Marker contract with no members; it only extends BaseContract.
 */
public interface AdManagerContract extends BaseContract {

}
