package net.jalvovia;

import okio.Sink;
import okio.Source;

import connection.Connection;
import httpclient.Request;
import httpclient.Response;

/**
 * One HTTP exchange. Write headers, then the body, finish the request, then read the response
 * headers and body.
 */
public interface HttpCall {
  /** Streams this call's request. */
  Sink createRequestBody(Request request, long contentLength);

  void flushRequest();

  void finishRequest();

  /** Read response headers. */
  Response.Builder readResponseHeaders(boolean expectContinue);

  /** Returns the length of the response body. */
  long responseContentLength(Response response);

  /** Returns a stream which reads the response body. */
  Source openResponseBody(Response response);

  /** Returns this call's connection. */
  Connection connection();

  void cancel();

  /**
   * Must run before createRequestBody, because headers precede the body.
   */
  void writeRequestHeaders(Request request);
}
