package httpclient;

/**
 * The response an HttpCall reads, and its builder.
 */
public class Request {

  public static class ResponseBuilder {
  }
}
