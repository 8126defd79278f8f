/*
 * Stores the given list reference without copying it; getItems returns null until setItems is
 * called.
 */
package div.binding;

import java.util.List;

public final class ItemsHolderImpl<T> implements ItemsHolder<T>
{

    private List<T> items;


    @Override
    public void setItems( List<T> items )
    {
        this.items = items;
    }


    @Override
    public List<T> getItems()
    {
        return items;
    }
}
