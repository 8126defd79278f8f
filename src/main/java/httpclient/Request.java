package httpclient;

/**
 * The request an HttpCall writes.
 */
public class Request {
}
