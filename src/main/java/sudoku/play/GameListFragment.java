/*
 * Shows either the solved-game history or the best times per folder in a list fed by cursor loader
 * 3. onViewCreated finds the list and calls initGameList, which reads the saved mode from settings
 * and starts the loader. The loader callbacks create the adapter on the first delivery and swap
 * each new cursor into it. The showingPlayed flag picks the query, the projection and the time
 * column that rows read, and the menu toggles flip it and restart the loader. onPause records the
 * scroll position and the mode, and swapCursor restores that position once the next cursor
 * arrives.
 */
package sudoku.play;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;

public class GameListFragment extends base.BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Both projections list the same columns in the same order except the fourth, "time" here and
	 * "min_time" in FOLDER_PROJECTION; bindHolder looks columns up by name and picks whichever one
	 * matches showingPlayed.
	 */
	private static final String[] GAME_PROJECTION = {
			"_id", "status", "played",
			"time", "folder_title", "folder_id",
			"level_folder", "order_folder"
	};
	private static final String[] FOLDER_PROJECTION = {
			"_id", "status", "played",
			"min_time", "folder_title", "folder_id",
			"level_folder", "order_folder"
	};

	/**
	 * A single instance is passed to both initLoader and restartLoader, so loader 3 always reports
	 * to the same callbacks.
	 */
	private final GameListLoaderCallbacks loaderCallbacks = new GameListLoaderCallbacks();
	private core.GameEventListener statusListener;
	private GameListAdapter adapter;
	private core.GameSettings settings;
	private ListView listView;
	/**
	 * -1 means there is no saved scroll position. swapCursor restores it once, then sets it
	 * back to -1.
	 */
	private int listPosition = -1;
	/**
	 * Pixel offset of the first visible row's top from the list top, paired with listPosition; it
	 * is 0 when the list has no child row.
	 */
	private int listOffsetTop;
	/**
	 * Selects the query, the projection, the time column and which menu toggle is visible. It is
	 * persisted in onPause and read again in onResume.
	 */
	private boolean showingPlayed = true;

	public static GameListFragment newInstance() {
		return new GameListFragment();
	}

	/**
	 * Call this after flipping showingPlayed. The menu is invalidated so onPrepareMenu swaps the visible
	 * toggle, and loader 3 queries again with the new mode.
	 */
	private void restartLoader() {
		((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar()
			.setTitle(showingPlayed ? StringRes.history_solved_title : StringRes.history_best_title);
		getActivity().invalidateOptionsMenu();
		// restartLoader drops the current loader and calls onCreateLoader again, which reads
		// showingPlayed; initLoader would keep an existing loader with the old query.
		androidx.loader.app.LoaderManager.getInstance(this).restartLoader(3, null, loaderCallbacks);
	}

	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	/**
	 * This runs from onViewCreated after listView is assigned, because the loader callbacks call
	 * listView.setAdapter. The mode is read before initLoader because onCreateLoader branches on
	 * it.
	 */
	public void initGameList(Bundle saved) {
		statusListener = getMainActivity().getGameEventListener();
		settings = getMainActivity().getSettingsStore();
		showingPlayed = settings.isShowingPlayed();
		androidx.loader.app.LoaderManager.getInstance(this).initLoader(3, null, loaderCallbacks);
		setupMenu();
		getMainActivity().getNavigator().refresh();
	}

	public void setupMenu() {
		// Registered with the view lifecycle owner and the RESUMED state, so the items are present
		// only while the view is resumed and the provider goes away with the view.
		getActivity().addMenuProvider(new androidx.core.view.MenuProvider() {
			@Override
			public boolean onMenuItemSelected(MenuItem item) {
				int itemId = item.getItemId();
				// Each toggle restarts the loader only when the mode actually changes, and it
				// returns true either way so the click counts as handled.
				if (itemId == IdRes.menu_show_solved) {
					if ( !showingPlayed) {
						showingPlayed = true;
						restartLoader();
					}
					return true;
				}
				if (itemId == IdRes.menu_show_best) {
					if (showingPlayed) {
						showingPlayed = false;
						restartLoader();
					}
					return true;
				}
				return false;
			}

			@Override
			public void onMenuClosed(Menu menu) {
				androidx.core.view.MenuProvider.super.onMenuClosed(menu);
			}

			@Override
			public void onCreateMenu(Menu menu, MenuInflater inflater) {
				inflater.inflate(MenuRes.history_menu, menu);
			}

			@Override
			public void onPrepareMenu(Menu menu) {
				androidx.core.view.MenuProvider.super.onPrepareMenu(menu);
				// Only the toggle that leads to the other mode is visible: in played mode the
				// "best" item shows, and in best mode the "solved" item shows.
				menu.findItem(IdRes.menu_show_solved)
				    .setVisible(
						    !showingPlayed);
				menu.findItem(IdRes.menu_show_best)
				    .setVisible(showingPlayed);
			}
		}, getViewLifecycleOwner(), androidx.lifecycle.Lifecycle.State.RESUMED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_history, container, false);
	}

	@Override
	public void onPause() {
		statusListener.onFragmentPaused(this);
		try {
			// For example, if row 12 is the first visible row and is scrolled 30 px above the top,
			// this stores 12 and -30, and swapCursor later calls setSelectionFromTop(12, -30).
			listPosition = listView.getFirstVisiblePosition();
			final android.view.View lineView = listView.getChildAt(0);
			listOffsetTop = (lineView != null) ? lineView.getTop() : 0;
		} catch (RuntimeException e) {
			// the scroll position is not saved when the list is not available
		}
		// Saved here so onResume and a later initGameList start in the same mode.
		settings.setShowingPlayed(showingPlayed);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		statusListener.onFragmentResumed(this);

		// The mode is read again and the loader restarted on every resume, so the list is queried
		// afresh after returning from a game.
		showingPlayed = settings.isShowingPlayed();
		restartLoader();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The id the adapter reports for the clicked row is passed on as the game to open.
		getMainActivity().openSudokuPlayAgain(id);
	}

	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);

		androidx.appcompat.app.ActionBar aa = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
		aa.setDisplayHomeAsUpEnabled(true);
		aa.setSubtitle("");
		aa.setIcon(null);
		aa.show();

		listView = (ListView) view.findViewById(IdRes.list);
		listView.setOnItemClickListener(this);
		// A new view needs a new adapter; clearing it makes the next loader callback build one and
		// attach it to this listView.
		adapter = null;

		initGameList(savedState);
	}

	class GameListAdapter extends adapters.HolderCursorAdapter {

		public GameListAdapter(Context context, int layout) {
			super(context, layout);
		}

		/**
		 * Builds the row's content description, e.g. position 0 with time 95000 ms gives the
		 * puzzle word, "1", the time word and "01:35".
		 */
		private String buildDescription(long time, int position) {
			String result = getString(StringRes.puzzle) + ' '
			                + (position + 1);
			result += " " + getString(StringRes.time) + ' ' + formatDuration(time);
			return result;
		}

		/**
		 * Levels 1 to 6 map to names; any other value gives an empty string, so the row then shows
		 * the order name followed by a space.
		 */
		private String levelName(int level) {
			switch (level) {
			case 1:
				return getString(StringRes.level_name1);
			case 2:
				return getString(StringRes.level_name2);
			case 3:
				return getString(StringRes.level_name3);
			case 4:
				return getString(StringRes.level_name4);
			case 5:
				return getString(StringRes.level_name5);
			case 6:
				return getString(StringRes.level_name6);
			default:
				return "";
			}

		}

		private String orderName(int order){
				switch (order){					
					case 2 : return getString(StringRes.order2);
					case 3 : return getString(StringRes.order3);
					case 4 : return getString(StringRes.order4);
					case 5 : return getString(StringRes.order5);
					default : return "";
				}
		}

		private String formatDate(long time) {
			return DateUtils.formatDateTime(getActivity(), time,
					DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE);
		}

		/**
		 * Truncates to whole seconds, e.g. 61999 ms becomes 61 s and is shown as "01:01".
		 */
		private String formatDuration(long millis) {
			return DateUtils.formatElapsedTime(millis / 1000);
		}

		@Override
		public Cursor swapCursor(Cursor newCursor) {
			Cursor oldCursor = super.swapCursor(newCursor);
			onListChanged(this);
			// restore the scroll position saved when the list was left, once rows are back
			if (listPosition >= 0 && newCursor != null) {
				listView.setSelectionFromTop(listPosition, listOffsetTop);
				listPosition = -1;
			}
			return oldCursor;
		}

		@Override
		public void bindView(android.content.Context context, int position, long id,
				int viewType, Cursor cursor, Object viewHolder, android.view.View rowView) {
			bindHolder(context, position, id, viewType, cursor,
					(GameListViewHolder) viewHolder, rowView);
		}

		public void bindHolder(Context context, int position, long id,
				int viewType, Cursor cursor, GameListViewHolder holder,
				View view) {
			// The column follows the current mode, so it has to be the one included in the active
			// loader's projection.
			long time = cursor.getLong(cursor.getColumnIndex(
					showingPlayed ? "time" : "min_time"));
			holder.timeView.setText(formatDuration(time));
			int levelPos = cursor.getColumnIndex("level_folder");
			int orderPos = cursor.getColumnIndex("order_folder");
			String fName;
			// If either the level or the order is null, the stored folder title is shown;
			// otherwise order 3 and level 2 give the order3 name, a space and level_name2.
			if (cursor.isNull(levelPos) || cursor.isNull(orderPos)){				
				fName = cursor.getString(cursor.getColumnIndex("folder_title"));
			}else {	
		 		 fName = orderName(cursor.getInt(orderPos)) + ' ';
	 			 fName += levelName(cursor.getInt(levelPos));
	        	}								 					   	
	        	holder.folderView.setText(fName);                
                
			long date = cursor.getLong(
					cursor.getColumnIndex("played"));
			// The played value is formatted as epoch milliseconds, with both date and time in the
			// device's format.
			holder.playedView.setText(formatDate(date));
			view.setContentDescription(buildDescription(time, position));
		}

		@Override
		public GameListViewHolder createHolder(int position, long id, int viewType,
				Cursor cursor, View view) {
			return new GameListViewHolder(view);
		}

		class GameListViewHolder {
			final TextView timeView;
			final TextView folderView;
			final TextView playedView;

			public GameListViewHolder(View view) {
				timeView = (TextView) view.findViewById(IdRes.time_text);
				folderView = (TextView) view.findViewById(IdRes.folder_name_text);
				playedView = (TextView) view.findViewById(IdRes.played_text);
			}
		}

	}

	class GameListLoaderCallbacks
			implements androidx.loader.app.LoaderManager.LoaderCallbacks {
		@Override
		public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
			// Played mode lists only rows with status 2, newest first; best mode queries a
			// separate URI sorted by time ascending, so the fastest comes first.
			if (showingPlayed) {
				return new androidx.loader.content.CursorLoader(getActivity(),
						SqlContentProvider.sudokuUri,
						GAME_PROJECTION,
						"status = 2", null,
						"played DESC");
			}
			return new androidx.loader.content.CursorLoader(getActivity(), SqlContentProvider.bestUri,
					FOLDER_PROJECTION, null, null,
					"time ASC");
		}

		@Override
		public void onLoaderReset(androidx.loader.content.Loader loader) {
			// A reset can arrive before any load has delivered, so an adapter is created here to
			// give swapCursor(null) a target.
			if (adapter == null) {
				adapter = new GameListAdapter(getActivity(), LayoutRes.puzzle_list_item);
				listView.setAdapter(adapter);
			}
			adapter.swapCursor(null);
		}

		@Override
		public void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
			Cursor cursor = (Cursor) data;
			// The first delivery after a new view creates and attaches the adapter; later
			// deliveries only swap the cursor, which also restores any saved scroll position.
			if (adapter == null) {
				adapter = new GameListAdapter(getActivity(), LayoutRes.history_list_item);
				listView.setAdapter(adapter);
			}
			adapter.swapCursor(cursor);
		}

	}

}
