package net.jalvovia;

import okio.Sink;
import okio.Source;

import connection.Connection;
import httpclient.Request;
import httpclient.RequestBody;

/**
 * One HTTP exchange. Write headers, then the body, finish the request, then read the response
 * headers and body.
 */
public interface HttpCall {
  /** Streams this call's request. */
  Sink createRequestBody(RequestBody request, long contentLength);

  void flushRequest();

  void finishRequest();

  /** Read response headers. */
  Request.ResponseBuilder readResponseHeaders(boolean expectContinue);

  /** Returns the length of the response body. */
  long responseContentLength(Request response);

  /** Returns a stream which reads the response body. */
  Source openResponseBody(Request response);

  /** Returns this call's connection. */
  Connection connection();

  void cancel();

  /**
   * Must run before createRequestBody, because headers precede the body.
   */
  void writeRequestHeaders(RequestBody request);
}
