/*
 * Generic contract for storing and exposing a list of items.
 */
package div.binding;

import java.util.List;

public interface ItemsHolder<T>
{
    void setItems( List<T> items );

    List<T> getItems();
}
