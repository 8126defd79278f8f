/*
 * Shows the top-level folders from the content provider in a list and lets the user open, create,
 * rename and delete them. A cursor loader feeds FolderAdapter, which binds each row and re-checks
 * rows whose ids sit in checkedIds. Single-folder actions start from a row's popup menu, and
 * multi-folder deletes start from a long-press selection mode run by ActionModeCallback. Every
 * database change goes through FolderTask, whose execute sets busy and whose onPostExecuteUi
 * clears it. While busy is set, checkBusy blocks clicks, back presses and menu items. The
 * checkedIds and actionMode fields are shared by the popup, selection mode, state saving and the
 * adapter.
 */
package sudoku.play;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.HolderCursorAdapter;
import base.BaseFragment;
import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import ui.MenuListener;
import app.sudoku.Folder;
import core.BackgroundTask;
import core.GameEventListener;

/**
 * List of folders.
 */
public class FolderListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, MenuListener, InputDialog.InputCallback, FolderBackHandler, PopupMenu.OnMenuItemClickListener {
    /**
     * Only the title column is asked for, so getFolderTitle can read it at index 0.
     */
    private static final String[] PROJECTION = {
        "title"
    };
    /**
     * One callbacks object is kept for the fragment's life and handed to the loader manager in
     * initLoader.
     */
    private final FolderLoaderCallbacks loaderCallbacks = new FolderLoaderCallbacks();
    /**
     * Built lazily by the loader callbacks on the first load or reset, and set back to null in
     * onViewCreated so a new view gets an adapter bound to its own listView.
     */
    private FolderAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Set in initLoader, which onViewCreated calls, and used by onPause and onResume.
     */
    private GameEventListener lifecycleTracker;
    /**
     * Ids the next action works on: the popup sets one id, selection-mode delete sets all checked
     * ids, and saved state restores them so swapCursor can re-check the matching rows.
     */
    private long[] checkedIds;
    /**
     * Non-null only while selection mode is active; onDestroyActionMode sets it back to null, and
     * row binding and click handling branch on it.
     */
    private ActionMode actionMode = null;
    /** Called when the user clicks on an action button in the context-sensitive action bar. */
    private final ActionMode.Callback actionModeCallback = new ActionModeCallback();
    /**
     * Set by FolderTask.execute and cleared in the finally block of onPostExecuteUi; checkBusy and
     * the menus read it.
     */
    private boolean busy = false;
    /**
     * Stores the given folder id in the arguments bundle under "last_folder_id".
     */
    public static FolderListFragment newInstance(long lastFolderId) {
        Bundle args = new Bundle();
        args.putLong("last_folder_id", lastFolderId);
        FolderListFragment fragment = new FolderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Get the folder title for an existing folder id.
     * @return the folder title, or null if it could not be read
     */
    private String getFolderTitle(long folderId) {
        // Reads one folder's title by id for the rename dialog. A null title becomes an empty
        // string, so a null return can only mean a read failure, which has already been reported
        // by a toast.
        String folderTitle;
        try {
            Cursor cursor = SqlContentProvider.queryById(getActivity(), SqlContentProvider.folderUri,
                    folderId, PROJECTION);
            // The inner try closes the cursor even when moveToFirst or getString throws, and the
            // outer catch then turns that exception into the toast and null result.
            try {
                cursor.moveToFirst();
                folderTitle = cursor.getString(0);
                if (folderTitle == null) folderTitle = "";
            } finally {
                cursor.close();
            }
            return folderTitle;
        } catch (RuntimeException e) {
            Toast.makeText(getActivity(), Constants.folder_read_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Called after the user confirms deleting the folder.
     */
    private void onDeleteConfirmed(DialogFragment dialog, long id) {
        // The id comes back from the confirm dialog, which got it when the popup built the dialog.
        deleteFolder(id);
    }

    /**
     * Delete a single folder, or all checked folders if folderId is negative.
     */
    private void deleteFolder(long folderId) {
        // Selection mode ends before the task starts. checkedIds is already filled at this point,
        // so clearing the list's checks does not lose the ids to delete.
        if (actionMode != null) {
            actionMode.finish();
        }

        // A non-negative id deletes that one folder, and a negative id deletes every id in
        // checkedIds. The task reads the action from params[0], the fragment from params[1] and
        // the context from params[2].
        if ( folderId >= 0) {
            new FolderTask(folderId).execute(FolderTask.ACTION_DELETE, this, getActivity().getApplicationContext());
        }
        else {
            new FolderTask(checkedIds).execute(FolderTask.ACTION_DELETE, this, getActivity().getApplicationContext());
        }
    }
    /**
     * Update title of current action mode.
     */
    private void updateActionModeTitle(ActionMode mode) {
        // Builds a title from the checked count and the row count. For example, two checked rows
        // out of five give "2/5 " followed by the selected text.
        long[] selected = listView.getCheckedItemIds();
        int count = selected == null ? 0 : selected.length;
        StringBuilder title = new StringBuilder();
        title.append(count)
            .append("/")
            .append(listView.getCount())
            .append(" ");
        title.append(getString(Constants.selected));
        mode.setTitle(title.toString());
    }

    /** Start action mode for selecting items. */
    private boolean startActionMode(int position) {
        // Returns false when selection mode is already on, so the long press is reported as not
        // handled.
        if (actionMode != null) {
            return false;
        }

        // The list must be in multiple-choice mode before setItemChecked has any effect.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A negative position, as passed when restoring in onViewCreated, keeps whatever checks
        // exist. Otherwise earlier checks are cleared so only the pressed row starts checked.
        if (position >= 0) {
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int index = 0; index < checked.size(); index++) {
                if (checked.valueAt(index)) {
                    listView.setItemChecked(checked.keyAt(index), false);
                }
            }
            listView.setItemChecked(position, true);
        }
        // Starting the mode runs onCreateActionMode and then onPrepareActionMode, which sets the
        // menu state and the title.
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        return true;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void initLoader(Bundle args)  {
        // The tracker must be fetched here, before onPause or onResume use it. The loader id is
        // fixed at 1; initLoader reuses a loader that already has that id and sends its latest
        // cursor again.
        lifecycleTracker = getMainActivity().getGameEventListener();

        LoaderManager lm = LoaderManager.getInstance(this);
        lm.initLoader(1, null, loaderCallbacks);
        setupMenu();
    }

    public void setupMenu() {
        // The provider is tied to the view lifecycle at RESUMED, so its items appear only while
        // the view is resumed and are removed when the view is destroyed.
        getActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem action) {
                // While a task runs, the click is consumed after checkBusy shows a toast.
                if (checkBusy()) {
                    return true;
                }
                if (action.getItemId() == IdRes.add_folder) {
                    // Passes a folder id of -1, which onSubmit treats as a request to create a new
                    // folder.
                    InputDialog.newInstance(-1L, Constants.new_folder, Constants.folder_name, null, FolderListFragment.this)
                            .show(getParentFragmentManager(), "com.example.sudoku.FolderListFragment.TextEditDialogFragment");
                    return true;
                }
                return false;
            }
            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                inflater.inflate(MenuRes.folder_list, menu);
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
                // Runs again after FolderTask calls invalidateOptionsMenu, so the add item is
                // disabled from execute until the task finishes.
                MenuItem insertItem = menu.findItem(IdRes.add_folder);
                if (insertItem != null) {
                    insertItem.setEnabled(!busy);
                }
            }
        }, getViewLifecycleOwner(),   Lifecycle.State.RESUMED);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated.
        return inflater.inflate(LayoutRes.fragment_folder_list, container, false);
    }

    @Override
    public void onPause() {
        // The fragment is registered with the tracker while paused and unregistered once it
        // resumes.
        lifecycleTracker.register(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleTracker.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outInstanceState) {
        super.onSaveInstanceState(outInstanceState);
        // The ids are refreshed from the list only while selection mode is active. Otherwise
        // whatever checkedIds holds, such as the popup's single id or null, is saved as it is.
        if (actionMode != null) {
            checkedIds = listView.getCheckedItemIds();
        }
        outInstanceState.putLongArray("checked_ids", checkedIds);
        // onViewCreated reads this flag to start selection mode again.
        outInstanceState.putBoolean("action_mode", actionMode != null);
    }

    @Override
    public void onClick(View view) {
        // The popup uses the action bar's themed context so it matches the bar's styling.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        PopupMenu popupMenu = new PopupMenu(bar.getThemedContext(), view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(MenuRes.folder_popup, popupMenu.getMenu());
        // Every popup item is disabled while a task runs, so nothing can be chosen until it ends.
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            popupMenu.getMenu().getItem(i).setEnabled(!busy);
        }
        // The tag is the row id set in bindViewHolder. Replacing checkedIds with a one-element
        // array is what lets onMenuItemClick read checkedIds[0].
        checkedIds = new long[] { (Long) view.getTag() };
        popupMenu.show();
    }

    @Override
    public void onItemClick(AdapterView parent, View item, int position, long id)  {
        // In selection mode the list itself toggles the check. Invalidating the mode refreshes the
        // menu and title, and invalidateViews rebinds rows so their checkboxes and descriptions
        // follow the new state.
        if (checkBusy()) return;
        if (actionMode != null) {
            actionMode.invalidate();
            listView.invalidateViews();
        } else {
            // The id is the row's cursor id, which is the folder id.
            getMainActivity().openSudokuList(id);
        }
    }

    /** When you press for a longer time on a database item. */
    @Override
    public boolean onItemLongClick(AdapterView parent, View item, int position, long id) {
        // A busy task makes the long press unhandled.
        if (checkBusy()) return false;
        return startActionMode(position);
    }

    /** Handles the item chosen in a folder's popup menu. */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Each branch acts on checkedIds[0], which onClick filled just before showing this popup.
        int id = menuItem.getItemId();
        if (id == IdRes.open_folder) {
            getMainActivity().openSudokuList(checkedIds[0]);
            return true;
        } else if (id == IdRes.rename_folder) {
            String folderTitle = getFolderTitle(checkedIds[0]);
            // Null means the title could not be read and a toast has been shown, so no dialog
            // opens.
            if (folderTitle == null) return true;

            // A non-negative folder id makes onSubmit rename, and the current title is offered as
            // the starting text.
            InputDialog.newInstance(checkedIds[0], Constants.rename_folder, Constants.folder_name, folderTitle, this)
                    .show(getParentFragmentManager(), "com.example.sudoku.FolderListFragment.TextEditDialogFragment");
            return true;
        } else if (id == IdRes.delete_folder) {
            // The dialog carries the folder id and returns it to the lambda on confirmation.
            ConfirmDialog.createWithMessageRes(checkedIds[0], null, Constants.delete_folder_question, android.R.string.ok, android.R.string.cancel,
                    null, true, true,
                    (dialog, folderId) -> onDeleteConfirmed(dialog, folderId),null,null,null)
                    .show(getParentFragmentManager(), "com.example.sudoku.FolderListFragment.YesNoDialogFragment");
            return true;
        }
         return false;
    }

    /**
     * Called when a folder name is confirmed by the user; a negative folderId creates a new folder.
     */
    @Override
    public void onSubmit(DialogFragment dialog, String name, long folderId) {
        // A non-negative id renames that folder, while the -1 sent by the add-folder menu creates
        // a new one.
        if (folderId >= 0) {
            new FolderTask(folderId, name).execute(FolderTask.ACTION_RENAME, this, getActivity().getApplicationContext());
        }
        else {
            new FolderTask(name).execute(FolderTask.ACTION_CREATE, this, getActivity().getApplicationContext());
        }
    }

    /**
     * Setup views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The action bar is reset each time the view is created, clearing any subtitle or icon
        // left by another screen.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(Constants.folders);
        bar.setSubtitle("");
        bar.setIcon(null);
        bar.show();

        listView = (ListView) view.findViewById(IdRes.folder_list);
        progressBar = (ProgressBar) view.findViewById(IdRes.progress_bar);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        // show inserting/deleting progress to the user
        Resources.Theme theme = getActivity().getTheme();
        TypedValue color = new TypedValue();
        // The accent attribute resolves to a color resource. The progress drawable is a solid
        // rectangle clipped from the left, so it fills from left to right as the level rises.
        theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, color, true);
        int progressColor = ContextCompat.getColor(getActivity(), color.resourceId);
        ShapeDrawable progressDrawable = new ShapeDrawable();
        progressDrawable.setShape(new RectShape());
        progressDrawable.getPaint().setColor(progressColor);
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(clipDrawable);

        // Clearing the adapter makes the loader callbacks build a new one for this view's
        // listView.
        adapter = null;
        // A mode left over from an earlier view of this instance is dropped and started again with
        // no position, so no row is checked by that call.
        if (actionMode != null) {
            actionMode = null;
            startActionMode(-1);
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("action_mode")) {
            // A recreated fragment starts selection mode again when it was saved in it.
            startActionMode(-1);
        }
        adapter = null;
        // Restored ids are not applied here. swapCursor applies them once the loader sends a
        // cursor and only if selection mode is active.
        checkedIds = null;
        if (savedInstanceState != null) {
            checkedIds = savedInstanceState.getLongArray("checked_ids");
        }
        // Runs last because the first swapCursor reads both actionMode and checkedIds.
        initLoader(savedInstanceState);
    }


    @Override
    public boolean checkBusy() {
        // Shows a toast and returns true when a task is running; callers use the result to stop
        // the action.
        if (busy) {
            Toast.makeText(getActivity(), Constants.task_running, Toast.LENGTH_SHORT).show();
        }
        return busy;
    }

    @Override
    public boolean handleBack() {
        // Back first ends selection mode. Otherwise it is swallowed only while a task runs.
        if (actionMode != null) {
            actionMode.finish();
            return true;
        }
        return checkBusy();
    }

    /**
     * Handles the selection-mode menu. Both confirm helpers forward the dialog's id to
     * deleteFolder, where a negative id means all checked folders.
     */
    class ActionModeCallback implements ActionMode.Callback {
        private void confirmDeleteAll(DialogFragment dialog, long id) {
            deleteFolder(id);
        }

        private void confirmDeleteOne(DialogFragment dialog, long id) {
            deleteFolder(id);
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The adapter refreshes its rows once the mode is torn down, and bindViewHolder then
            // hides the checkboxes and shows the menu buttons because actionMode is null.
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            adapter.notifyDataSetChanged();
            actionMode = null;
        }

        @Override
         public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(MenuRes.folder_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Delete and edit are enabled only when at least one row is checked.
            MenuItem menuDelete = menu.findItem(IdRes.delete_folder);
            MenuItem menuEdit = menu.findItem(IdRes.edit_folder);

            // The sparse array can keep entries whose value is false after a row is unchecked, so
            // the values are scanned rather than the size.
            SparseBooleanArray selected = listView.getCheckedItemPositions();
            boolean hasSelected = false;
            for (int index = 0; index < selected.size(); index++) {
                if (selected.valueAt(index)) {
                    hasSelected = true;
                    break;
                }
            }
            if (menuDelete != null) {
                menuDelete.setEnabled(hasSelected);
            }
            if (menuEdit != null) {
                menuEdit.setEnabled(hasSelected);
            }

            MenuItem menuSelectAll = menu.findItem(IdRes.select_all);
            MenuItem menuSelectNone = menu.findItem(IdRes.select_none);
            // Every position is checked. For example, with three rows and only 0 and 1 checked,
            // position 2 makes allSelected false, so select-all shows. With zero rows allSelected
            // stays true, so select-none shows.
            boolean allSelected = true;
            for (int index = 0; index < listView.getCount(); index++) {
                if (!selected.get(index)) {
                    allSelected = false;
                    break;
                }
            }
            menuSelectAll.setVisible(!allSelected);
            menuSelectNone.setVisible(allSelected);

            // The title is refreshed each time the menu is prepared, so it always matches the
            // current count.
            updateActionModeTitle(mode);
            return true;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int action = item.getItemId();
            // Invalidating after changing the checks runs onPrepareActionMode again, which swaps
            // select-all and select-none and updates the title.
            if (action == IdRes.select_all) {
                for (int i = 0; i < listView.getCount(); i++) {
                    listView.setItemChecked(i, true);
                }
                actionMode.invalidate();
                return true;
            } else if (action == IdRes.select_none) {
                for (int i = 0; i < listView.getCount(); i++) {
                    listView.setItemChecked(i, false);
                }
                actionMode.invalidate();
                return true;
            } else if (action == IdRes.delete_folder) {
                // remember the checked folders for the delete confirmation
                checkedIds = listView.getCheckedItemIds();
                if (checkedIds == null || checkedIds.length <= 0) {
                    return true;
                }

                // Several ids use the titled confirm dialog. A single id uses the same dialog as
                // the popup and passes that id back to deleteFolder.
                if (checkedIds.length > 1) {
                    ConfirmDialog.newTitledInstance(null, Constants.delete_folders_question,
                            (dialog, id) -> confirmDeleteAll(dialog, id))
                            .show(getParentFragmentManager(), "com.example.sudoku.FolderListFragment.YesNoDialogFragment");
                } else {
                    ConfirmDialog.createWithMessageRes(checkedIds[0], null, Constants.delete_folder_question, android.R.string.ok, android.R.string.cancel,
                            null, true, true,
                            (dialog, id) -> confirmDeleteOne(dialog, id),null,null,null)
                            .show(getParentFragmentManager(), "com.example.sudoku.FolderListFragment.YesNoDialogFragment");
                }
                return true;
            }

            return false;
        }
    }

    /** Shows all folders with a title and a description. */
    class FolderAdapter extends HolderCursorAdapter {
        /** Create new folder adapter. */
        public FolderAdapter(Context context, int layout) {
            // Binds each row through a view holder built by createHolder.
            super(context, layout);
        }

        @Override
        public Cursor swapCursor(Cursor cursor) {
            // After the new cursor is in place, rows whose ids are in checkedIds are checked
            // again. For example, with checkedIds {7, 9} and row ids 5, 7, 9, positions 1 and 2
            // end up checked. Invalidating the mode then updates the title and menu.
            Cursor oldCursor = super.swapCursor(cursor);
            FolderListFragment.this.onListChanged(this);
            if (checkedIds != null && actionMode != null) {
                for (int position = 0; position < listView.getCount(); position++) {
                    for (int i = 0; i < checkedIds.length; i++) {
                        if (listView.getItemIdAtPosition(position) == checkedIds[i]) {
                            listView.setItemChecked(position, true);
                        }
                    }
                }
                actionMode.invalidate();
            }
            return oldCursor;
        }

        @Override
        public void bindView(Context context, int position, long id, int viewType, Cursor cursor, Object viewHolder, View view) {
            bindViewHolder(context, position, id, viewType, cursor, (FolderAdapter.ViewHolder) viewHolder, view);
        }

        public void bindViewHolder(Context context, int position, long id, int viewType, Cursor cursor,
                                   FolderAdapter.ViewHolder viewHolder, View view) {
            // The menu button's tag gives onClick the folder id.
            viewHolder.menuButton.setTag(id);

            String title = cursor.getString(cursor.getColumnIndex("title"));
            viewHolder.titleView.setText(title);

            // The subtitle text comes from Folder.describeCursor using the current cursor row.
            String subtitle = Folder.describeCursor(getActivity(), cursor);
            viewHolder.subtitleView.setText(subtitle);
            // The checkbox shows only in selection mode and the menu button only outside it. The
            // checkbox copies the list's checked state rather than holding its own.
            viewHolder.checkBox.setVisibility(actionMode == null ? View.GONE : View.VISIBLE);
            viewHolder.menuButton.setVisibility(actionMode != null ? View.GONE : View.VISIBLE);
            viewHolder.checkBox.setChecked(listView.isItemChecked(position));

            // describe for accessibility service such as TalkBack
            String folderDescription = getActivity().getString(Constants.folder) + " " + title;
            // In selection mode the spoken description also says whether the row is checked.
            if (actionMode != null) {
                folderDescription += ", " + (listView.isItemChecked(position) ? getActivity().getString(Constants.checked) : getActivity().getString(Constants.not_checked));
            }
            view.setContentDescription(folderDescription);
            viewHolder.menuButton.setContentDescription(getActivity().getString(Constants.folder_options) + " " + title);
        }

        @Override
        public FolderAdapter.ViewHolder createHolder(int position, long id, int viewType, Cursor cursor, View view) {
            return new FolderAdapter.ViewHolder(view);
        }

        /**
         * Holds the row's views so they are looked up once per row view. The menu button's click
         * goes to the fragment's onClick.
         */
        class ViewHolder {
            final TextView titleView;
            final TextView subtitleView;
            final CheckBox checkBox;
            final ImageView menuButton;

            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(IdRes.folder_title);
                subtitleView = (TextView) view.findViewById(IdRes.folder_subtitle);
                checkBox = (CheckBox) view.findViewById(IdRes.folder_checkbox);
                menuButton = (ImageView) view.findViewById(IdRes.folder_menu);
                menuButton.setOnClickListener(FolderListFragment.this);
            }
        }
    }

    /** Cursor loader callback to modify folder list view contents. */
    class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // Hands the loaded cursor to the adapter, which is created if needed.
            setCursor(loader, (Cursor) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // top-level folders only
            return new CursorLoader(getActivity(),
                    SqlContentProvider.folderUri, null, "order_folder is null and level_folder is null", null, null);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // The adapter is created here too, so swapping in a null cursor always has a target.
            if (adapter == null) {
                adapter = new FolderAdapter(getActivity(), LayoutRes.folder_list_item);
                listView.setAdapter(adapter);
            }
            adapter.swapCursor(null);
        }

        /** Show the loaded folders. */
        public void setCursor(Loader loader, Cursor cursor) {
            // On the first delivery the adapter is created and attached; later deliveries only
            // swap the cursor.
            if (adapter == null) {
                adapter = new FolderAdapter(getActivity(), LayoutRes.folder_list_item);
                listView.setAdapter(adapter);
            }
            adapter.swapCursor(cursor);
        }
    }



    /**
     * Handle background tasks to add, rename or delete folders. The user must not
     * interact with the list while the task runs.
     */
    private static class FolderTask extends BackgroundTask {
        /**
         * The action code is passed as params[0] and kept in the action field.
         */
        public static final int ACTION_DELETE   = 0;
        public static final int ACTION_RENAME   = 2;
        public static final int ACTION_CREATE   = 3;

        /**
         * The action is set in doInBackground and read later in onPostExecuteUi to choose the
         * toast.
         */
        private int action;
        private long[] folderIds = null;
        private String folderName;
        private long folderId = -1;
        private boolean singleFolder;
        /**
         * Set by any failed database call in doInBackground and read afterwards to pick the
         * failure or success message.
         */
        boolean failed = false;

        /**
         * Create folder.
         */
        public FolderTask(String folderName) {
            // For creation folderId stays -1 and folderIds stays null.
            this.folderName = folderName;
            this.singleFolder = true;
        }

        /**
         * Rename folder.
         */
        public FolderTask(long folderId, String folderName) {
            this.folderName = folderName;
            this.folderId = folderId;
            this.singleFolder = true;
        }

        /**
         * Delete a folder.
         */
        public FolderTask(long folderId) {
            // Wraps the single id in an array so the delete loop handles both cases the same way.
            this.folderIds = new long[1];
            this.folderIds[0] = folderId;
            this.singleFolder = true;
        }

        /**
         * Delete more folders
         * @param folders array of folderIds
         */
        public FolderTask(long[] folders) {
            // The ids are copied into a new array. singleFolder is true only for one id and picks
            // the singular or plural toast.
            this.folderIds = new long[folders.length];
            for (int i=0; i < folders.length; i++) {
                this.folderIds[i] = folders[i];
            }
            this.singleFolder = folderIds.length == 1;
        }

        @Override
        protected void onPostExecute(Object taskParam) {
            // The parameter is the fragment returned by doInBackground.
            FolderListFragment fragment = (FolderListFragment) taskParam;
            onPostExecuteUi(fragment);
        }

        @Override
        protected void onProgressUpdate(Object... progress) {
            super.onProgressUpdate(progress);
            // The progress array holds the value, the maximum and the fragment. Deleting three
            // folders publishes (0,3), (1,3), (2,3) with the bar visible, then (3,3), which hides
            // it.
            FolderListFragment fragment = (FolderListFragment) progress[2];
            ProgressBar progressBar = fragment.progressBar;
            if (progressBar != null) {
                int value = ((Integer) progress[0]).intValue();
                int max = ((Integer) progress[1]).intValue();
                progressBar.setMax(max);
                progressBar.setVisibility(value >= max ? View.GONE : View.VISIBLE);
                progressBar.setProgress(value);
            }
        }

        @Override
        protected FolderListFragment doInBackground(Object... params) {
            // Unpacks the same order that execute received: action, fragment, application context.
            action = ((Integer) params[0]).intValue();
            FolderListFragment fragment = (FolderListFragment) params[1];
            Context applicationContext = (Context) params[2];

            try {
                switch (action) {
                    case ACTION_DELETE:
                        // Each delete has its own try, so one failure marks the task failed but
                        // the remaining ids are still deleted.
                        failed = false;
                        // delete folders one by one and report progress
                        for (int i = 0; i < folderIds.length; i++) {
                            publishProgress(i, folderIds.length, fragment);
                            try {
                                SqlContentProvider.deleteById(applicationContext,
                                        SqlContentProvider.folderUri, folderIds[i]);
                            } catch(RuntimeException e) {
                                failed = true;
                            }
                        }
                        // The final update with value equal to max hides the progress bar.
                        publishProgress(folderIds.length, folderIds.length, fragment);
                        break;

                    case ACTION_RENAME:
                        ContentValues values = new ContentValues();
                        values.put("title", folderName);
                        try {
                            SqlContentProvider.updateById(applicationContext,
                                    SqlContentProvider.folderUri, folderId, values);
                        } catch(RuntimeException e) {
                            failed = true;
                        }
                        break;

                    case ACTION_CREATE:
                        // The new folder is built with the given name and then saved through the
                        // application context.
                        Folder folder = Folder.createNew(folderName);
                        try {
                            folder.save(applicationContext);
                        } catch(RuntimeException e) {
                            failed = true;
                        }
                        break;
                }
            } catch (RuntimeException e) {
                failed = true;
            }
            // Returned so onPostExecute can reach the fragment.
            return fragment;
        }

        /**
         * Sets busy and refreshes the options menu before starting, so the add item is disabled
         * for the whole run.
         */
        public BackgroundTask execute(Object ... params) {
            FolderListFragment fragment = (FolderListFragment) params[1];
            fragment.busy = true;
            fragment.getActivity().invalidateOptionsMenu();
            return start(params);
        }

        protected void onPostExecuteUi(FolderListFragment fragment) {
            try {
                // Shows one toast chosen by the action and the failed flag.
                super.onPostExecute(fragment);
                if (this.action ==  ACTION_DELETE) {
                    if (failed) {
                        Toast.makeText(fragment.getActivity(), singleFolder ? Constants.folder_delete_failed : Constants.folders_delete_failed, Toast.LENGTH_SHORT).show();
                    } else  {
                        Toast.makeText(fragment.getActivity(), singleFolder ?  Constants.folder_deleted  : Constants.folders_deleted, Toast.LENGTH_SHORT).show();
                    }
                } else if (this.action ==  ACTION_RENAME) {
                    if (failed) {
                        Toast.makeText(fragment.getActivity(), Constants.folder_rename_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), Constants.folder_renamed, Toast.LENGTH_SHORT).show();
                    }
                } else if (this.action ==  ACTION_CREATE) {
                    if (failed) {
                        Toast.makeText(fragment.getActivity(), Constants.folder_create_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), Constants.folder_created,  Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (RuntimeException e) {
            } finally {
                // The finally block always clears busy and refreshes the menu, even if a toast
                // throws, so the list does not stay locked.
                fragment.busy = false;
                fragment.getActivity().invalidateOptionsMenu();
            }
        }
    }
}
