package connection;

/**
 * The connection that carries an HttpCall.
 */
public class Connection {
}
