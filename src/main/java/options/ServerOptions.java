package options;

/**
 * Options of a hosted server; passed along, never read.
 */
public class ServerOptions {
}
