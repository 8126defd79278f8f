package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Cursor adapter of the list screens: one layout per row, a holder made once per row view and
 * kept in its tag, stable ids from the "_id" column.
 */
public abstract class HolderCursorAdapter extends CursorAdapter {
    private final int layout;

    public HolderCursorAdapter(Context context, int layout) {
        super(context, null, 0);
        this.layout = layout;
    }

    /** Fills a row view from the cursor, which stands at the row. */
    public abstract void bindView(Context context, int position, long id, int viewType, Cursor cursor, Object holder, View view);

    /** Makes the holder of a new row view. */
    public abstract Object createHolder(int position, long id, int viewType, Cursor cursor, View view);

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        long id = getItemId(position);
        int viewType = getItemViewType(position);
        Object holder = view.getTag();
        if (holder == null) {
            holder = createHolder(position, id, viewType, cursor, view);
            view.setTag(holder);
        }
        bindView(context, position, id, viewType, cursor, holder, view);
    }
}
