package app.transfer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serializer that writes values to streams and reads them back.
 */
public interface Serializer {

  /**
   * Returns the default value.
   *
   * @return The default value.
   */
  Object defaultValue();

  /**
   * Writes the message to the given stream.
   *
   * @param message the message to write.
   * @param destination The stream to write the message to.
   * @param parameters The runtime parameters for the task.
   * @return A result, if any.
   */
  Object writeTo(Object message, OutputStream destination, kotlin.coroutines.Continuation parameters);

  /**
   * Reads a message from the given stream.
   *
   * @param source the stream to read the message from.
   * @param parameters The runtime parameters for the task.
   * @return A result, if any.
   */
  Object readFrom(InputStream source, kotlin.coroutines.Continuation parameters);

}
