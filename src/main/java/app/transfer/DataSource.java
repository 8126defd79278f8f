package app.transfer;

/**
 * A source of data.
 */
public interface DataSource {

  /**
   * Returns the data of this source.
   *
   * @return The data.
   */
  kotlinx.coroutines.flow.Flow getData();
}
