/*
 * Response and its nested Builder declare no fields or methods.
 */
package httpclient;

/**
 * The response an HttpCall reads, and its builder.
 */
public class Response {

  public static class Builder {
  }
}
