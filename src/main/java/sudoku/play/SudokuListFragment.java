/*
 * Lists the puzzles of one folder, read from the content provider by a cursor loader and narrowed
 * by a PuzzleFilter, and lets the user play, edit, reset, delete, annotate or share them. Each row
 * shows a small board that BoardLoadTask parses off the main thread and hands back to the row's
 * ViewHolder. A popup menu acts on one puzzle and a long-click selection mode acts on several.
 * Both route confirmations through ConfirmDialog, whose tag picks the action in
 * handleDialogResult, which starts a SudokuUpdateTask. While that task runs the shared busy flag
 * disables the new-puzzle menu item and makes checkBusy reject clicks. checkedIds holds the ids
 * the pending action targets and, with the selection-mode flag, survives recreation through the
 * saved state.
 */
package sudoku.play;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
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

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;
import com.melvavik.msudoku.view.SudokuBoardViewLite;

import adapters.HolderCursorAdapter;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.sudoku.Board;
import app.sudoku.Folder;
import app.sudoku.Game;
import app.sudoku.PuzzleFilter;
import ui.options.CheckboxDialogFragment;
import ui.options.RadioDialogFragment;
import core.BackgroundTask;
import core.GameEventListener;
import core.GameSettings;
import base.BaseFragment;
import ui.MenuListener;

public class SudokuListFragment extends BaseFragment
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener, InputDialog.InputCallback, CheckboxDialogFragment.OnApplyListener, RadioDialogFragment.OnOrderSelectedListener, MenuListener, FolderBackHandler {
	/**
	 * Single-column projections for loadNote and loadStatus, which read column 0 of the returned
	 * row.
	 */
	private static final String[] NOTE_COLUMNS = {"note"};
	private static final String[] STATUS_COLUMNS = {"status"};

	/**
	 * Reads the row's "original" text in the constructor, on the binding thread, so the value
	 * belongs to the row being bound even after the adapter moves the cursor on to other rows. The
	 * text is then parsed into a Board in the background.
	 */
	private static class BoardLoadTask extends BackgroundTask {
		private final String original;
		private final long sudokuId;
		/**
		 * Assigned in parseBoard and cleared in applyBoard's finally block, so a finished task no
		 * longer refers to the row's views.
		 */
		private SudokuAdapter.ViewHolder holder;

		public BoardLoadTask(Cursor c, long sudokuId) {
			original = c.getString(c.getColumnIndex("original"));
			this.sudokuId = sudokuId;
		}

		@Override
		protected Board doInBackground(Object[] params) {
			return parseBoard((SudokuAdapter.ViewHolder[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyBoard((Board)result);
		}

		/**
		 * Returns null when the task was cancelled before parsing, or when the Board constructor
		 * throws a RuntimeException on malformed text. A null board leaves the row's board view as
		 * it was.
		 */
		protected Board parseBoard(SudokuAdapter.ViewHolder... params) {
			if(isCancelled())
				return null;
			holder = params[0];

			Board board = null;
			try {
				board = new Board(original);
			} catch(RuntimeException e) {
			}
			return board;
		}

		public BackgroundTask start(SudokuAdapter.ViewHolder... params) {
			return execute(params);
		}

		/**
		 * The holder may have been recycled for another row while parsing ran, so the board is
		 * applied only if boundId still matches. For example, a task started for id 7 that
		 * finishes after the holder was rebound to id 12 is dropped.
		 */
		protected void applyBoard(Board board) {
			try {
				super.onPostExecute(board);

				if(board != null && sudokuId == holder.boundId)
					holder.boardView.setSudoku(board);
			} finally {
				holder = null;
			}
		}
	}

	/**
	 * Runs one of three writes in the background, picked by the first execute parameter: 0 deletes
	 * every id, 1 resets every id to status 0, and 2 saves a note for one id. The other parameters
	 * are the fragment and a Context. Progress reports drive the fragment's progress bar, and the
	 * result shows a toast and clears the busy flag.
	 */
	private static class SudokuUpdateTask extends BackgroundTask {
		/**
		 * Set when any single write throws; the loop still goes on with the remaining ids.
		 */
		private boolean failed;
		/**
		 * Chooses the singular or plural toast text in showResult.
		 */
		private boolean singleTarget;

		private long[] ids = null;

		/**
		 * sudokuId and note are used only by operation 2; ids is used only by operations 0 and 1.
		 */
		private long sudokuId = -1;
		private String note = null;

		private int operation;

		public SudokuUpdateTask(long sudokuId) {
			this.ids = new long[]{sudokuId};
			singleTarget = true;
		}

		/**
		 * Copies the array, so later changes to the caller's array do not alter the batch. A
		 * one-element array counts as a single target.
		 */
		public SudokuUpdateTask(long[] sudokuIds) {
			this.ids = new long[sudokuIds.length];
			for(int i = 0; i < sudokuIds.length; i++)
				ids[i] = sudokuIds[i];
			singleTarget = sudokuIds.length == 1;
		}

		/**
		 * ids stays null here, so an instance built this way is only usable with operation 2.
		 */
		public SudokuUpdateTask(long sudokuId, String note) {
			this.note = note;
			this.sudokuId = sudokuId;
			singleTarget = true;
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((SudokuListFragment)result);
		}

		/**
		 * values are (progress, total, fragment). The bar stays visible while progress is below
		 * total and hides when they are equal. Deleting 3 ids publishes 0/3, 1/3 and 2/3
		 * (visible), then 3/3 (gone).
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			ProgressBar progressBar = ((SudokuListFragment)values[2]).progressBar;
			if(progressBar != null) {
				int progress = (Integer)values[0];
				int length = (Integer)values[1];

				progressBar.setMax(length);
				progressBar.setVisibility(progress < length ? View.VISIBLE : View.GONE);
				progressBar.setProgress(progress);
			}
		}

		/**
		 * The operation is stored in a field so showResult can choose the matching toast on the
		 * main thread. The outer catch marks failure for anything thrown outside the per-id try
		 * blocks, and the fragment is still returned so showResult runs.
		 */
		@Override
		protected SudokuListFragment doInBackground(Object... params) {
			operation = (Integer)params[0];
			SudokuListFragment fragment = (SudokuListFragment)params[1];
			Context context = (Context)params[2];
			try {
				if(operation == 0) {
					failed = false;
					for(int i = 0; i < ids.length; i++) {
						publishProgress(i, ids.length, fragment);
						try {
							SqlContentProvider.deleteById(context, SqlContentProvider.sudokuUri, ids[i]);
						} catch(RuntimeException e) {
							failed = true;
						}
					}
					// The final report with i equal to the total hides the progress bar.
					publishProgress(ids.length, ids.length, fragment);
					return fragment;
				} else if(operation == 1) {
					ContentValues cv = new ContentValues();

					// Status 0 is what bindItem and the popup treat as not started, so a reset
					// puzzle loses its time and played fields in the list.
					cv.put("status", Integer.valueOf(0));

					failed = false;
					for(int i = 0; i < ids.length; i++) {
						publishProgress(i, ids.length, fragment);
						try {
							SqlContentProvider.updateById(context, SqlContentProvider.sudokuUri, ids[i], cv);
						} catch(RuntimeException e) {
							failed = true;
						}
					}
					publishProgress(ids.length, ids.length, fragment);
					return fragment;
				} else if(operation == 2) {
					ContentValues cv = new ContentValues();
					cv.put("note", note);

					try {
						SqlContentProvider.updateById(context, SqlContentProvider.sudokuUri, sudokuId, cv);
					} catch(RuntimeException e) {
						failed = true;
					}
				}
			} catch(RuntimeException e) {
				failed = true;
			}
			return fragment;
		}

		/**
		 * Marks the fragment busy and rebuilds the options menu before the work starts. This lets
		 * onPrepareMenu disable the new-puzzle item and makes checkBusy reject clicks until
		 * showResult clears the flag.
		 */
		public BackgroundTask execute(Object... params) {
			((SudokuListFragment)params[1]).busy = true;
			((SudokuListFragment)params[1]).getActivity().invalidateOptionsMenu();

			return start(params);
		}

		/**
		 * The finally block clears busy and refreshes the menu even when showing the toast throws,
		 * so the list is not left locked after a finished task.
		 */
		protected void showResult(SudokuListFragment fragment) {
			try {
				super.onPostExecute(fragment);

				if(operation == 0) {
					if(!failed)
						Toast.makeText(fragment.getActivity(), singleTarget ? StringRes.puzzle_deleted : StringRes.puzzles_deleted, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(fragment.getActivity(), singleTarget ? StringRes.puzzle_delete_failed : StringRes.puzzles_delete_failed, Toast.LENGTH_SHORT).show();
				} else if(operation == 1) {
					if(!failed)
						Toast.makeText(fragment.getActivity(), singleTarget ? StringRes.puzzle_reset : StringRes.puzzles_reset, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(fragment.getActivity(), singleTarget ? StringRes.puzzle_reset_failed : StringRes.puzzles_reset_failed, Toast.LENGTH_SHORT).show();
				} else if(operation == 2) {
					if(!failed)
						Toast.makeText(fragment.getActivity(), StringRes.note_saved, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(fragment.getActivity(), StringRes.note_save_failed, Toast.LENGTH_SHORT).show();
				}
			} catch(RuntimeException e) {
				// ignore
			} finally {
				fragment.busy = false;
				fragment.getActivity().invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Cursor adapter that creates one ViewHolder per row view and fills it from the current cursor
	 * row in bindItem. Its swapCursor also restores selections saved in checkedIds.
	 */
	class SudokuAdapter extends HolderCursorAdapter {
		class ViewHolder {
			/**
			 * Id of the row this holder last showed; BoardLoadTask compares it before applying its
			 * board.
			 */
			long boundId = -1;
			BoardLoadTask loadTask = null;
			final SudokuBoardViewLite boardView;
			final TextView noteView;
			final TextView statusView;
			final TextView createdView;
			final TextView playedView;
			final TextView timeView;
			final CheckBox checkBox;
			final ImageView menuButton;

			public ViewHolder(View view) {
				boardView = (SudokuBoardViewLite)view.findViewById(IdRes.board_view);
				noteView = (TextView)view.findViewById(IdRes.note_text);
				statusView = (TextView)view.findViewById(IdRes.status_text);
				createdView = (TextView)view.findViewById(IdRes.created_text);
				playedView = (TextView)view.findViewById(IdRes.played_text);
				timeView = (TextView)view.findViewById(IdRes.time_text);
				checkBox = (CheckBox)view.findViewById(IdRes.checkbox);
				menuButton = (ImageView)view.findViewById(IdRes.menu_button);
				// Menu-button clicks go to the fragment's onClick, which reads the row id from the
				// tag that bindItem sets.
				menuButton.setOnClickListener(SudokuListFragment.this);
			}
		}

		public SudokuAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		/**
		 * Builds the row's content description. Outside selection mode it appends the status, and
		 * in selection mode it appends the checked or unchecked suffix. For example, position 0
		 * with status 2 gives the puzzle label, " 1", then the solved status in parentheses. Any
		 * status other than 1 or 2 is described as not started.
		 */
		private String buildTitle(int status, int position) {
			String s = getString(StringRes.puzzle) + " " + (position + 1);
			if(actionMode == null) {
				if(status == 1)
					s = s + "(" + getString(StringRes.status) + ": " + getString(StringRes.status_playing) + ")";
				else if(status == 2)
					s = s + "(" + getString(StringRes.status) + ": " + getString(StringRes.status_solved) + ")";
				else
					s = s + "(" + getString(StringRes.status) + ": " + getString(StringRes.status_not_started) + ")";
			} else {
				if(listView.isItemChecked(position))
					s = s + getString(StringRes.checked_suffix);
				else
					s = s + getString(StringRes.not_checked_suffix);
			}
			return s;
		}

		private String createdText(long time) {
			String s = getString(StringRes.created_label) + " " + DateUtils.formatDateTime(getActivity(), time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
			return s;
		}

		private String playedText(long time) {
			String s = getString(StringRes.played_label) + " " + DateUtils.formatDateTime(getActivity(), time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
			return s;
		}

		/**
		 * Returns null for status 0 or any unknown value; bindItem treats that as empty and hides
		 * the status view.
		 */
		private String statusText(int status) {
			String s = null;
			if(status == 1)
				s = getString(StringRes.status_playing);
			else if(status == 2)
				s = getString(StringRes.status_solved);
			return s;
		}

		/**
		 * Stored times are milliseconds and formatElapsedTime takes seconds, e.g. 125000 ms
		 * becomes 125 s, shown as 02:05.
		 */
		private String elapsedText(long ms) {
			return DateUtils.formatElapsedTime(ms / 1000);
		}

		/**
		 * When selection mode is active and ids were saved, every list position whose id appears
		 * in checkedIds is checked again after the new cursor arrives. Then the action mode is
		 * invalidated so its title and enabled items follow the restored selection.
		 */
		@Override
		public Cursor swapCursor(Cursor c) {
			Cursor old = super.swapCursor(c);

			onListChanged(this);

			// If previously checked item ids is requested, re-check them
			if(checkedIds != null && actionMode != null) {
				for(int i = 0; i < listView.getCount(); i++) {
					long id = listView.getItemIdAtPosition(i);
					for(int j = 0; j < checkedIds.length; j++)
						if(id == checkedIds[j])
							listView.setItemChecked(i, true);
				}
				actionMode.invalidate();
			}

			return old;
		}

		@Override
		public void bindView(Context context, int position, long id, int viewType, Cursor c, Object holder, View view) {
			bindItem(context, position, id, viewType, c, (ViewHolder)holder, view);
		}

		/**
		 * boundId is set before the new parse starts, so any earlier task for this recycled holder
		 * fails its id check. The previous task is also cancelled, without interrupting it.
		 */
		public void bindItem(Context context, int position, long id, int viewType, Cursor c, ViewHolder holder, View view) {
			holder.boundId = id;

			holder.boardView.setTheme(theme);
			if(holder.loadTask != null)
				holder.loadTask.cancel(false);
			(holder.loadTask = new BoardLoadTask(c, id)).start(holder);

			holder.menuButton.setTag(Long.valueOf(id));

			// Status values seen here: 0 not started, 1 playing, 2 solved.
			int status = c.getInt(c.getColumnIndex("status"));

			String text = statusText(status);
			// INVISIBLE keeps the status view's space in the layout, unlike the GONE used for the
			// other optional fields.
			if(TextUtils.isEmpty(text)) {
				holder.statusView.setVisibility(View.INVISIBLE);
			} else {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(text);
			}

			// Elapsed time and last-played date appear only for started puzzles whose column is
			// not null.
			if(status != 0 && !c.isNull(c.getColumnIndex("time"))) {
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText(elapsedText(c.getLong(c.getColumnIndex("time"))));
			} else {
				holder.timeView.setVisibility(View.GONE);
			}

			if(status != 0 && !c.isNull(c.getColumnIndex("played"))) {
				holder.playedView.setVisibility(View.VISIBLE);
				holder.playedView.setText(playedText(c.getLong(c.getColumnIndex("played"))));
			} else {
				holder.playedView.setVisibility(View.GONE);
			}

			if(!c.isNull(c.getColumnIndex("created"))) {
				holder.createdView.setVisibility(View.VISIBLE);
				holder.createdView.setText(createdText(c.getLong(c.getColumnIndex("created"))));
			} else {
				holder.createdView.setVisibility(View.GONE);
			}

			text = c.getString(c.getColumnIndex("note"));
			if(TextUtils.isEmpty(text)) {
				holder.noteView.setVisibility(View.GONE);
			} else {
				holder.noteView.setVisibility(View.VISIBLE);
				holder.noteView.setText(text);
			}

			// The checkbox shows only in selection mode and the menu button only outside it. The
			// checkbox mirrors the list view's checked state for this position.
			holder.checkBox.setVisibility(actionMode == null ? View.GONE : View.VISIBLE);
			holder.menuButton.setVisibility(actionMode != null ? View.GONE : View.VISIBLE);
			holder.checkBox.setChecked(listView.isItemChecked(position));

			view.setContentDescription(buildTitle(status, position));

			holder.menuButton.setContentDescription(getActivity().getString(StringRes.puzzle_options) + " " + (position + 1));
		}

		@Override
		public ViewHolder createHolder(int position, long id, int viewType, Cursor c, View view) {
			return new ViewHolder(view);
		}
	}

	/**
	 * Both callbacks create the adapter lazily, because onViewCreated sets adapter to null each
	 * time the view is rebuilt, so the new ListView gets a fresh adapter on the first result or
	 * reset.
	 */
	class SudokuLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
			showCursor(loader, c);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// The selection is the filter's SQL plus the folder id bound as an argument. A null
			// projection selects all columns, which bindItem and BoardLoadTask read by name.
			return new CursorLoader(getActivity(), SqlContentProvider.sudokuUri, null, filter.toSqlFilter() + " AND folder_id = ?", new String[] { String.valueOf(folderId) }, null);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if(adapter == null) {
				adapter = new SudokuAdapter(getActivity(), LayoutRes.puzzle_list_item);
				listView.setAdapter(adapter);
			}
			// Swapping in null makes the adapter release the cursor the loader is about to drop.
			adapter.swapCursor(null);
		}

		public void showCursor(Loader<Cursor> loader, Cursor c) {
			if(adapter == null) {
				adapter = new SudokuAdapter(getActivity(), LayoutRes.puzzle_list_item);
				listView.setAdapter(adapter);
			}
			adapter.swapCursor(c);
		}
	}

	/**
	 * Callback for the multi-select mode started by a long click. On destroy it turns choice off
	 * and redraws every row so the checkboxes hide and the menu buttons return. It also nulls
	 * actionMode, which bindItem and buildTitle test.
	 */
	class ActionModeCallback implements ActionMode.Callback {
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			adapter.notifyDataSetChanged();

			actionMode = null;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(MenuRes.puzzle_action_mode, menu);
			return true;
		}

		/**
		 * Delete, edit and reset are enabled when at least one position is checked. Select-all is
		 * shown unless every position is checked, and select-none only then. With 3 rows and 2
		 * checked, select-all is visible; with an empty list the loop never clears b, so
		 * select-none is shown.
		 */
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			MenuItem mi;
			boolean on = false;
			mi = menu.findItem(IdRes.menu_delete);
			MenuItem mi1 = menu.findItem(IdRes.menu_edit_selected);
			MenuItem mi2 = menu.findItem(IdRes.menu_reset);

			SparseBooleanArray booleanArray = listView.getCheckedItemPositions();
			for(int i = 0; i < booleanArray.size(); i++) {
				if(booleanArray.valueAt(i)) {
					on = true;
					break;
				}
			}
			if(mi != null)
				mi.setEnabled(on);
			if(mi1 != null)
				mi1.setEnabled(on);
			if(mi2 != null)
				mi2.setEnabled(on);

			MenuItem m1;
			MenuItem m2;
			boolean b = true;
			m1 = menu.findItem(IdRes.select_all);
			m2 = menu.findItem(IdRes.select_none);

			for(int i = 0; i < listView.getCount(); i++) {
				if(!booleanArray.get(i)) {
					b = false;
					break;
				}
			}
			m1.setVisible(!b);
			m2.setVisible(b);

			updateActionModeTitle(mode);

			return true;
		}

		/**
		 * The four helpers all forward to handleDialogResult; the dialog's tag, not the helper,
		 * decides which action runs.
		 */
		private static void confirmDeleteOne(
			SudokuListFragment fragment,
			DialogFragment dialog,
			long id
		) {
			fragment.handleDialogResult(dialog, id);
		}

		private static void confirmDeleteAll(
			SudokuListFragment fragment,
			DialogFragment dialog,
			long id
		) {
			fragment.handleDialogResult(dialog, id);
		}

		private static void confirmResetOne(
			SudokuListFragment fragment,
			DialogFragment dialog,
			long id
		) {
			fragment.handleDialogResult(dialog, id);
		}

		private static void confirmResetAll(
			SudokuListFragment fragment,
			DialogFragment dialog,
			long id
		) {
			fragment.handleDialogResult(dialog, id);
		}

		/**
		 * Reset and delete first snapshot the selection into checkedIds. With several ids the
		 * dialog is built with -1, which handleDialogResult reads as acting on all of checkedIds.
		 * With one id, that id itself is passed. The tag suffix, Reset or Delete, picks the
		 * operation.
		 */
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if(item.getItemId() == IdRes.select_all) {
				for(int i = 0; i < listView.getCount(); i++) {
					listView.setItemChecked(i, true);
				}
				actionMode.invalidate();
				return true;
			} else if(item.getItemId() == IdRes.select_none) {
				for(int i = 0; i < listView.getCount(); i++) {
					listView.setItemChecked(i, false);
				}
				actionMode.invalidate();
				return true;
			} else if(item.getItemId() == IdRes.menu_reset) {
				checkedIds = listView.getCheckedItemIds();
				if(checkedIds != null && checkedIds.length > 0) {
					if(checkedIds.length > 1) {
						final SudokuListFragment fragment = SudokuListFragment.this;
						ConfirmDialog.createWithMessageRes(-1L, null, StringRes.reset_puzzles_question, android.R.string.ok, android.R.string.cancel, null, true, true, (dialog, id) -> confirmResetAll(fragment, dialog, id), null, null, null).show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Reset");
					} else {
						final SudokuListFragment fragment = SudokuListFragment.this;
						ConfirmDialog.createWithMessageRes(checkedIds[0], null, StringRes.reset_puzzle_question, android.R.string.ok, android.R.string.cancel, null, true, true, (dialog, id) -> confirmResetOne(fragment, dialog, id), null, null, null).show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Reset");
					}
				}
				return true;
			} else if(item.getItemId() == IdRes.menu_delete) {
				checkedIds = listView.getCheckedItemIds();
				if(checkedIds != null && checkedIds.length > 0) {
					if(checkedIds.length > 1) {
						final SudokuListFragment fragment = SudokuListFragment.this;
						ConfirmDialog.createWithMessageRes(-1L, null, StringRes.delete_puzzles_question, android.R.string.ok, android.R.string.cancel, null, true, true, (dialog, id) -> confirmDeleteAll(fragment, dialog, id), null, null, null).show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Delete");
					} else {
						final SudokuListFragment fragment = SudokuListFragment.this;
						ConfirmDialog.createWithMessageRes(checkedIds[0], null, StringRes.delete_puzzle_question, android.R.string.ok, android.R.string.cancel, null, true, true, (dialog, id) -> confirmDeleteOne(fragment, dialog, id), null, null, null).show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Delete");
					}
				}
				return true;
			}
			return false;
		}
	}

	/*
	 * Instance variables
	 */
	private boolean busy = false;
	/**
	 * Current list filter; it comes from saved state in onCreate, from settings in onResume, or
	 * from the filter dialog in apply.
	 */
	private PuzzleFilter filter;

	private TextView filterText;
	private TextView folderText;
	/**
	 * Stays -1 unless the arguments carry "folder_id"; it is bound into the loader query and
	 * passed when a new puzzle is created.
	 */
	private long folderId = -1;

	/**
	 * Ids the pending popup or dialog action applies to: either the single id from a menu button
	 * or a snapshot of the selection. It is saved and restored across recreation.
	 */
	private long[] checkedIds;
	/**
	 * Board theme read from settings in onResume and applied to each row's board view in bindItem.
	 */
	private int theme;

	public MainActivity getMainActivity() {
		return (MainActivity)getActivity();
	}

	/**
	 * onViewCreated reads "folder_id" from these arguments.
	 */
	public static SudokuListFragment newInstance(long folderId, long sudokuId) {
		Bundle args = new Bundle();
		args.putLong("folder_id", folderId);
		args.putLong("last_sudoku_id", sudokuId);
		SudokuListFragment f = new SudokuListFragment();
		f.setArguments(args);
		return f;
	}

	private final SudokuLoaderCallbacks loaderCallbacks = new SudokuLoaderCallbacks();

	/**
	 * Returns "" for a null note so the dialog starts empty. It returns null after a toast when
	 * the read fails, and callers treat null as a reason to stop. The cursor is closed in a
	 * finally block.
	 */
	private String loadNote(long sudokuId) {
		try {
			Cursor c = SqlContentProvider.queryById(getActivity(), SqlContentProvider.sudokuUri, sudokuId, NOTE_COLUMNS);
			try {
				// "note" entry
				c.moveToFirst();
				String old = c.getString(0);
				return old != null ? old : "";
			} finally {
				c.close();
			}
		} catch(RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), StringRes.read_error, Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	/**
	 * Returns -1 after a toast when the read fails; callers return on -1 before showing any menu
	 * or dialog.
	 */
	private int loadStatus(long sudokuId) {
		try {
			Cursor c = SqlContentProvider.queryById(getActivity(), SqlContentProvider.sudokuUri, sudokuId, STATUS_COLUMNS);
			try {
				// "status" entry
				c.moveToFirst();
				int status = c.getInt(0);
				return status;
			} finally {
				c.close();
			}
		} catch(RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), StringRes.read_error, Toast.LENGTH_SHORT).show();
			return -1;
		}
	}

	/**
	 * Ends selection mode first so the selection UI closes; checkedIds keeps the snapshot for the
	 * batch. A non-negative id acts on that one puzzle, and a negative id acts on every id in
	 * checkedIds. The Edit tag opens the editor. Any other tag only ends selection mode.
	 */
	private void handleDialogResult(DialogFragment dialog, long sudokuId) {
		if(actionMode != null)
			actionMode.finish();

		if ("com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Delete".equals(dialog.getTag())) {
			if(sudokuId >= 0)
				new SudokuUpdateTask(sudokuId).execute(0, this, getActivity().getApplicationContext());
			else
				new SudokuUpdateTask(checkedIds).execute(0, this, getActivity().getApplicationContext());
		} else if ("com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Reset".equals(dialog.getTag())) {
			if(sudokuId >= 0)
				new SudokuUpdateTask(sudokuId).execute(1, this, getActivity().getApplicationContext());
			else
				new SudokuUpdateTask(checkedIds).execute(1, this, getActivity().getApplicationContext());
		} else if ("com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Edit".equals(dialog.getTag())) {
			getMainActivity().openSudokuEdit(sudokuId);
		}
	}

	private ActionMode actionMode = null;
	private final ActionMode.Callback actionModeCallback = new ActionModeCallback();

	/**
	 * Title shows the selected and total counts, e.g. 2 of 5 rows gives "2/5 " followed by the
	 * selected label.
	 */
	private void updateActionModeTitle(ActionMode mode) {
		long[] selectedIds = listView.getCheckedItemIds();
		int count = 0;

		if(selectedIds != null)
			count = selectedIds.length;
		String title = count + "/" + listView.getCount() + " ";
		mode.setTitle(title + getString(Constants.selected));
	}

	/**
	 * The filter description is hidden when the filter shows all puzzles.
	 */
	private void refreshFilterText() {
		filterText.setText(filter.describe(getActivity()));
		filterText.setVisibility(filter.allShown() ? View.GONE : View.VISIBLE);
	}

	private ListView listView;
	private ProgressBar progressBar;
	private SudokuAdapter adapter;

	/**
	 * Refuses when selection mode is already on. A position of 0 or more clears any earlier checks
	 * and checks only that row. -1, used on restore, keeps the existing checks. Returns true so
	 * the long click counts as handled.
	 */
	private boolean startActionMode(int position) {
		if(actionMode != null)
			return false;

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		if(position >= 0) {
			SparseBooleanArray booleanArray = listView.getCheckedItemPositions();
			for(int i = 0; i < booleanArray.size(); i++) {
				if(booleanArray.valueAt(i)) {
					listView.setItemChecked(booleanArray.keyAt(i), false);
				}
			}
			listView.setItemChecked(position, true);
		}
		actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);

		return true;
	}

	private GameEventListener resumeListener;
	private GameSettings preferences;

	/**
	 * Needs the view to exist, because the loader callbacks touch listView, and needs MainActivity
	 * to supply the listener and settings used later by onPause and onResume. Loader id 2 is also
	 * the one that onResume and apply restart.
	 */
	public void initLoader(Bundle savedInstanceState) {
		Log.d("Jordan", "SudokuListFragment onActivityCreated");

		resumeListener = getMainActivity().getGameEventListener();
		preferences = getMainActivity().getSettingsStore();

		LoaderManager.getInstance(this).initLoader(2, null, loaderCallbacks);

		setupMenu();
	}

	/**
	 * Restores the filter from saved state, or starts with a default one; onResume may still
	 * replace it with the filter stored in settings.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Jordan", "SudokuListFragment onCreate");
		super.onCreate(savedInstanceState);

		if(savedInstanceState == null)
			filter = new PuzzleFilter();
		else
			filter = new PuzzleFilter(savedInstanceState.getBundle("filter"));
	}

	/**
	 * The provider is tied to the view's lifecycle and is active only while RESUMED. While busy,
	 * onPrepareMenu disables the new-puzzle item, and onMenuItemSelected consumes every item after
	 * showing the busy toast. Items it does not know return false.
	 */
	public void setupMenu() {
		// Add the menu to the action bar
		getActivity().addMenuProvider(new MenuProvider() {
			@Override
			public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
				// Inflate the menu
				menuInflater.inflate(MenuRes.puzzle_list, menu);
			}

			@Override
			public void onPrepareMenu(Menu menu) {
				MenuProvider.super.onPrepareMenu(menu);
				MenuItem item = menu.findItem(IdRes.menu_new_puzzle);
				if(item != null)
					item.setEnabled(!busy);
			}

			@Override
			public void onMenuClosed(Menu menu) {
				MenuProvider.super.onMenuClosed(menu);
			}

			@Override
			public boolean onMenuItemSelected(MenuItem item) {
				if(checkBusy())
					return true;

				if(item.getItemId() == IdRes.menu_new_puzzle) {
					RadioDialogFragment dialog = RadioDialogFragment.newInstance(StringRes.new_puzzle_title, -1, SudokuListFragment.this);
					dialog.show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.NewSudokuDialogFragment");
				} else if(item.getItemId() == IdRes.menu_filter) {
					CheckboxDialogFragment dialog = CheckboxDialogFragment.newInstance(StringRes.filter_title, filter, SudokuListFragment.this);
					dialog.show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.FilterDialogFragment");
				} else {
					return false;
				}
				return true;
			}
		}, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Jordan", "SudokuListFragment onCreateView");
		return inflater.inflate(LayoutRes.fragment_puzzle_list, container, false);
	}

	@Override
	public void onPause() {
		Log.d("Jordan", "SudokuListFragment onPause");
		// Paired with the register in onResume, so the listener only holds this fragment while it
		// is resumed.
		resumeListener.unregister(this);

		super.onPause();
	}

	/**
	 * Re-reads the theme and the stored list filter, since either may have changed elsewhere. The
	 * loader is restarted only when the filter differs. invalidateViews rebinds the visible rows
	 * so a new theme takes effect.
	 */
	@Override
	public void onResume() {
		Log.d("Jordan", "SudokuListFragment onResume");
		super.onResume();

		resumeListener.register(this);

		theme = preferences.getBoardTheme();

		PuzzleFilter f = preferences.getListFilter();
		if(!f.equals(filter)) {
			filter = f;
			refreshFilterText();

			LoaderManager.getInstance(this).restartLoader(2, null, loaderCallbacks);
		}

		listView.invalidateViews();
	}

	/**
	 * In selection mode checkedIds is refreshed from the live selection; otherwise whatever it
	 * last held is saved. The action_mode flag lets onViewCreated start selection mode again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("Jordan", "SudokuListFragment onSaveInstanceState");
		super.onSaveInstanceState(outState);

		if(actionMode != null)
			checkedIds = listView.getCheckedItemIds();
		outState.putLongArray("checked_ids", checkedIds);
		outState.putBoolean("action_mode", actionMode != null);

		Bundle b = new Bundle();
		filter.save(b);
		outState.putBundle("filter", b);
	}

	/**
	 * Shows a toast when a task is running; callers use the result to block the action.
	 */
	@Override
	public boolean checkBusy() {
		if(busy)
			Toast.makeText(getActivity(), Constants.task_running, Toast.LENGTH_SHORT).show();
		return busy;
	}

	/**
	 * The tag holds the row id set in bindItem, and it becomes the single entry of checkedIds that
	 * the popup handlers use. Every item is disabled while busy, and reset is also disabled for
	 * status 0, where there is nothing to reset.
	 */
	@Override
	public void onClick(View v) {
		long id = ((Long)v.getTag()).longValue();
		checkedIds = new long[]{id};

		int status = loadStatus(checkedIds[0]);
		if(status == -1)
			return;

		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		PopupMenu popup = new PopupMenu(actionBar.getThemedContext(), v);
		popup.setOnMenuItemClickListener(this);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(MenuRes.puzzle_popup, popup.getMenu());
		for(int i = 0; i < popup.getMenu().size(); i++)
			popup.getMenu().getItem(i).setEnabled(!busy);
		popup.getMenu().findItem(IdRes.menu_reset).setEnabled(!busy && status != 0);
		popup.show();
	}

	/**
	 * In selection mode the list view toggles the check itself, so only the action-mode menu, the
	 * title and the row checkboxes are refreshed. Outside it, the puzzle opens for play.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(checkBusy())
			return;
		if(actionMode != null) {
			actionMode.invalidate();
			listView.invalidateViews();
		} else {
			getMainActivity().openSudokuPlayAgain(id);
		}
	}

	/**
	 * Returning false while busy leaves the long click unhandled, so no selection mode starts.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if(checkBusy())
			return false;
		return startActionMode(position);
	}

	/**
	 * Handles popup items for checkedIds[0]. Editing a started puzzle asks for confirmation under
	 * the Edit tag, while a not-started one opens the editor directly. The note dialog is filled
	 * with the stored note. Share sends the board's export text through a chooser and then falls
	 * through to return false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if(item.getItemId() == IdRes.menu_play) {
			getMainActivity().openSudokuPlayAgain(checkedIds[0]);
			return true;
		} else if(item.getItemId() == IdRes.menu_edit) {
			int status = loadStatus(checkedIds[0]);
			if(status == -1)
				return true;
			if(status != 0) {
				final SudokuListFragment fragment = SudokuListFragment.this;
				ConfirmDialog.createWithMessageRes(checkedIds[0], null, StringRes.edit_played_question, android.R.string.ok, android.R.string.cancel, null, true, true, (dialog, id) -> fragment.handleDialogResult(dialog, id), null, null, null).show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Edit");
			} else {
				getMainActivity().openSudokuEdit(checkedIds[0]);
			}
			return true;
		} else if(item.getItemId() == IdRes.menu_reset) {
			final SudokuListFragment fragment = SudokuListFragment.this;
			ConfirmDialog.createWithMessageRes(checkedIds[0], null, StringRes.reset_puzzle_question, android.R.string.ok, android.R.string.cancel, null, true, true, (dialog, id) -> fragment.handleDialogResult(dialog, id), null, null, null).show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Reset");
			return true;
		} else if(item.getItemId() == IdRes.menu_note) {
			String note = loadNote(checkedIds[0]);
			if(note == null)
				return true;
			InputDialog
					.newMultilineInstance(
							checkedIds[0],
							StringRes.note_title,
							StringRes.note_hint,
							note,
							true,
							SudokuListFragment.this)
					.show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.TextEditDialogFragment");
			return true;
		} else if(item.getItemId() == IdRes.menu_delete) {
			final SudokuListFragment fragment = SudokuListFragment.this;
			ConfirmDialog.createWithMessageRes(checkedIds[0], null, StringRes.delete_puzzle_question, android.R.string.ok, android.R.string.cancel, null, true, true, (dialog, id) -> fragment.handleDialogResult(dialog, id), null, null, null).show(SudokuListFragment.this.getParentFragmentManager(), "com.melvavik.msudoku.SudokuListFragment.YesNoDialogFragment.Delete");
			return true;
		} else if(item.getItemId() == IdRes.menu_share) {
			try {
				Game g = Game.load(getActivity(), checkedIds[0]);

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, g.getBoard().toExportString());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getResources().getText(StringRes.share_title)));
			} catch(RuntimeException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), StringRes.read_error, Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	/**
	 * Negative ids are ignored; any other id saves the text as that puzzle's note with operation
	 * 2.
	 */
	@Override
	public void onSubmit(DialogFragment dialog, String text, long sudokuId) {
		if(sudokuId >= 0)
			new SudokuUpdateTask(sudokuId, text).execute(2, this, getActivity().getApplicationContext());
	}

	/**
	 * Binds the views, reads the folder, restores selection state and starts the loader. The
	 * progress drawable is an accent-colored rectangle clipped horizontally from the left, so its
	 * filled width follows the progress level.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("Jordan", "SudokuListFragment onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle("");
		actionBar.setIcon(null);
		actionBar.show();

		listView = (ListView)view.findViewById(IdRes.list);
		progressBar = (ProgressBar)view.findViewById(IdRes.progress_bar);
		filterText = (TextView)view.findViewById(IdRes.filter_text);
		folderText = (TextView)view.findViewById(IdRes.folder_summary_text);

		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);

		Resources.Theme t = getActivity().getTheme();
		TypedValue tv = new TypedValue();
		t.resolveAttribute(androidx.appcompat.R.attr.colorAccent, tv, true);
		int color = ContextCompat.getColor(getActivity(), tv.resourceId);
		ShapeDrawable rect = new ShapeDrawable();
		rect.setShape(new RectShape());
		rect.getPaint().setColor(color);
		ClipDrawable progress = new ClipDrawable(rect, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progressBar.setProgressDrawable(progress);

		// Cleared so the loader callbacks build a new adapter for this view's ListView.
		adapter = null;
		checkedIds = null;

		if(savedInstanceState != null)
			checkedIds = savedInstanceState.getLongArray("checked_ids");

		Bundle arguments = getArguments();
		if(arguments != null)
			folderId = arguments.getLong("folder_id", -1);

		// A folder that fails to load stays null, which hides the summary and leaves the title
		// empty.
		Folder folder = null;
		try {
			folder = Folder.load(getActivity(), folderId);
		} catch(RuntimeException e) {
		}

		if(folder != null)
			folderText.setText(folder.getSummary(getActivity()));
		folderText.setVisibility(folder == null ? View.GONE : View.VISIBLE);

		actionBar.setTitle(folder != null ? folder.getTitle() : "");

		adapter = null;
		// If the fragment instance kept a selection mode from an earlier view, it is restarted
		// against the new ListView with -1 so the existing checks are kept.
		if(actionMode != null) {
			actionMode = null;
			startActionMode(-1);
		} else if(savedInstanceState != null && savedInstanceState.getBoolean("action_mode")) {
			// A recreated fragment starts selection mode again when it was saved in it.
			startActionMode(-1);
		}

		refreshFilterText();

		initLoader(savedInstanceState);
	}

	/**
	 * Called by the filter dialog. A changed filter is stored in settings, described, and the list
	 * is reloaded; an equal filter does nothing.
	 */
	@Override
	public void apply(PuzzleFilter f) {
		if(!f.equals(filter)) {
			filter = f;
			preferences.setListFilter(f);
			refreshFilterText();

			LoaderManager.getInstance(this).restartLoader(2, null, loaderCallbacks);
		}
	}

	/**
	 * Opens the editor for a new puzzle in this folder with the order picked in the new-puzzle
	 * dialog.
	 */
	@Override
	public void onOrderSelected(int order) {
		getMainActivity().openNewSudokuEdit(order, folderId);
	}

	/**
	 * Back first closes selection mode; otherwise it is consumed only while a task is running.
	 */
	@Override
	public boolean handleBack() {
		if(actionMode != null) {
			actionMode.finish();
			return true;
		}
		return checkBusy();
	}
}
