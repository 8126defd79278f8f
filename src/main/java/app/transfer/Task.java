package app.transfer;

import kotlin.jvm.functions.Function2;

/**
 * A task.
 */
public interface Task {

  /**
   * Runs the task on the given {@code message}.
   *
   * @param message The message to run the task on.
   * @param parameters The runtime parameters for the task.
   * @return The result of the task.
   */
  Object execute(Function2 message, kotlin.coroutines.Continuation parameters);
}
