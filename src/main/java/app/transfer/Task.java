package app.transfer;

import R4.p_2;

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
  Object execute(p_2 message, J4.d_2 parameters);
}
