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
	 * Columns read by bindHolder in played mode: "time", "folder_title", "level_folder",
	 * "order_folder" and "played".
	 */
	private static final String[] GAME_PROJECTION = {
			"_id", "status", "played",
			"time", "folder_title", "folder_id",
			"level_folder", "order_folder"
	};
	/**
	 * In best-times mode bindHolder reads "min_time" where played mode reads "time".
	 */
	private static final String[] FOLDER_PROJECTION = {
			"_id", "status", "played",
			"min_time", "folder_title", "folder_id"
	};

	private final GameListLoaderCallbacks loaderCallbacks = new GameListLoaderCallbacks();
	private util.GameEventListener statusListener;
	private GameListAdapter adapter;
	private util.GameSettings settings;
	private ListView listView;
	/**
	 * -1 means there is no saved scroll position. replaceCursor restores it once, then sets it
	 * back to -1.
	 */
	private int listPosition = -1;
	private int listOffsetTop;
	/**
	 * Selects the query, the projection, the time column and which menu toggle is visible. It is
	 * persisted in h1 and read again in m1.
	 */
	private boolean showingPlayed = true;

	public static GameListFragment newInstance() {
		return new GameListFragment();
	}

	/**
	 * Call this after flipping showingPlayed. The menu is invalidated so d() swaps the visible
	 * toggle, and loader 3 queries again with the new mode.
	 */
	private void restartLoader() {
		((androidx.appcompat.app.c_2) K()).h0()
			.B(showingPlayed ? StringRes.S : StringRes.R);
		K().invalidateOptionsMenu();
		androidx.loader.app.a_2.b(this).e(3, null, loaderCallbacks);
	}

	public MainActivity getMainActivity() {
		return (MainActivity) K();
	}

	/**
	 * showingPlayed must be read from settings before loader 3 starts, because the loader
	 * callbacks choose their query from it.
	 */
	public void initGameList(Bundle saved) {
		statusListener = getMainActivity().getAppDatabase();
		settings = getMainActivity().getSettingsStore();
		showingPlayed = settings.isShowingPlayed();
		androidx.loader.app.a_2.b(this).c(3, null, loaderCallbacks);
		setupMenu();
		getMainActivity().getNavigator().refresh();
	}

	/**
	 * Choosing the mode that is already active still consumes the click but does not reload.
	 */
	public void setupMenu() {
		K().u(new androidx.core.view.C_2() {
			@Override
			public boolean a(MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == IdRes.C) {
					if ( !showingPlayed) {
						showingPlayed = true;
						restartLoader();
					}
					return true;
				}
				if (itemId == IdRes.B) {
					if (showingPlayed) {
						showingPlayed = false;
						restartLoader();
					}
					return true;
				}
				return false;
			}

			@Override
			public void b(Menu menu) {
				androidx.core.view.B_2.a(this, menu);
			}

			@Override
			public void c(Menu menu, MenuInflater inflater) {
				inflater.inflate(MenuRes.f, menu);
			}

			@Override
			public void d(Menu menu) {
				androidx.core.view.B_2.b(this, menu);
				// Only the toggle that switches to the other mode is shown.
				menu.findItem(IdRes.C)
				    .setVisible(
						    !showingPlayed);
				menu.findItem(IdRes.B)
				    .setVisible(showingPlayed);
			}
		}, w0(), androidx.lifecycle.i_2.b_2.RESUMED);
	}

	@Override
	public void R0(Bundle savedInstanceState) {
		super.R0(savedInstanceState);
	}

	@Override
	public View V0(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.e, container, false);
	}

	@Override
	public void h1() {
		statusListener.onFragmentPaused(this);
		try {
			// The first visible row and its pixel offset are kept so the list comes back at the
			// same scroll position after the next load.
			listPosition = listView.getFirstVisiblePosition();
			final android.view.View lineView = listView.getChildAt(0);
			listOffsetTop = (lineView != null) ? lineView.getTop() : 0;
		} catch (RuntimeException e) {
			// the scroll position is not saved when the list is not available
		}
		// Saved here so m1 and a later initGameList start in the same mode.
		settings.setShowingPlayed(showingPlayed);
		super.h1();
	}

	@Override
	public void m1() {
		super.m1();
		statusListener.onFragmentResumed(this);

		// The mode and the query are refreshed on every resume, not only on creation.
		showingPlayed = settings.isShowingPlayed();
		restartLoader();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		getMainActivity().openSudokuPlayAgain(id);
	}

	@Override
	public void q1(View view, Bundle savedState) {
		super.q1(view, savedState);

		androidx.appcompat.app.a_2 aa = ((androidx.appcompat.app.c_2) K()).h0();
		aa.s(true);
		aa.A("");
		aa.x(null);
		aa.E();

		listView = (ListView) view.findViewById(IdRes.R);
		listView.setOnItemClickListener(this);
		// A new view needs a new adapter. Whichever loader callback runs first creates it and
		// attaches it to this listView.
		adapter = null;

		initGameList(savedState);
	}

	class GameListAdapter extends adapters.HolderCursorAdapter {

		public GameListAdapter(Context context, int layout) {
			super(context, layout);
		}

		/**
		 * Spoken row text. For example, position 0 and time 95000 give the first label, "1", the
		 * second label, then "01:35".
		 */
		private String buildDescription(long time, int position) {
			String result = r0(StringRes.p1) + ' '
			                + (position + 1);
			result += " " + r0(StringRes.y1) + ' ' + formatDuration(time);
			return result;
		}

		/**
		 * Only levels 1 to 6 have names. Any other value gives an empty string.
		 */
		private String levelName(int position) {
			switch (position) {
			case 1:
				return r0(StringRes.X);
			case 2:
				return r0(StringRes.Y);
			case 3:
				return r0(StringRes.Z);
			case 4:
				return r0(StringRes.a0);
			case 5:
				return r0(StringRes.b0);
			case 6:
				return r0(StringRes.c0);
			default:
				return "";
			}

		}

		/**
		 * Only values 2 to 5 have names. Others give an empty string, so fName keeps its
		 * separating space.
		 */
		private String orderName(int position){
				switch (position){					
					case 2 : return r0(StringRes.q0);
					case 3 : return r0(StringRes.r0);
					case 4 : return r0(StringRes.s0);
					case 5 : return r0(StringRes.t0);
					default : return "";
				}
		}

		private String formatDate(long time) {
			return DateUtils.formatDateTime(K(), time,
					DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE);
		}

		/**
		 * Milliseconds are truncated to whole seconds, so 95999 shows as "01:35".
		 */
		private String formatDuration(long millis) {
			return DateUtils.formatElapsedTime(millis / 1000);
		}

		@Override
		public Cursor replaceCursor(Cursor newCursor) {
			Cursor oldCursor = super.replaceCursor(newCursor);
			onAdapterUpdated(this);
			// restore the scroll position saved when the list was left
			if (listPosition >= 0) {
				listView.setSelectionFromTop(listPosition, listOffsetTop);
				listPosition = -1;
			}
			return oldCursor;
		}

		@Override
		public void bindItem(android.content.Context context, int position, long id,
				int cursorPosition, Cursor cursor, Object viewHolder, android.view.View rowView) {
			bindHolder(context, position, id, cursorPosition, cursor,
					(GameListViewHolder) viewHolder, rowView);
		}

		public void bindHolder(Context context, int position, long id,
				int columnValue, Cursor cursor, GameListViewHolder holder,
				View view) {
			long time = cursor.getLong(cursor.getColumnIndex(
					showingPlayed ? "time" : "min_time"));
			holder.timeView.setText(formatDuration(time));
			int levelPos = cursor.getColumnIndex("level_folder");
			int orderPos = cursor.getColumnIndex("order_folder");
			String fName;
			// The folder title is used unless both level and order are present.
			if (cursor.isNull(levelPos) || cursor.isNull(orderPos)){				
				fName = cursor.getString(cursor.getColumnIndex("folder_title"));
			}else {	
		 		 fName = orderName(cursor.getInt(orderPos)) + ' ';
	 			 fName += levelName(cursor.getInt(levelPos));
	        	}								 					   	
	        	holder.folderView.setText(fName);                
                
			long date = cursor.getLong(
					cursor.getColumnIndex("played"));
			holder.playedView.setText(formatDate(date));
			view.setContentDescription(buildDescription(time, position));
		}

		@Override
		public GameListViewHolder createHolder(int position, long id, int columnValue,
				Cursor cursor, View view) {
			return new GameListViewHolder(view);
		}

		class GameListViewHolder {
			final TextView timeView;
			final TextView folderView;
			final TextView playedView;

			public GameListViewHolder(View view) {
				timeView = (TextView) view.findViewById(IdRes.u0);
				folderView = (TextView) view.findViewById(IdRes.q0);
				playedView = (TextView) view.findViewById(IdRes.s0);
			}
		}

	}

	class GameListLoaderCallbacks
			implements androidx.loader.app.a_2.a_3 {
		@Override
		public U.c_2 b(int id, Bundle args) {
			// Played mode lists only rows with status 2, newest first. The other mode lists best
			// times, ascending.
			if (showingPlayed) {
				return new U.b_2(K(),
						SqlContentProvider.sudokuUri,
						GAME_PROJECTION,
						"status = 2", null,
						"played DESC");
			}
			return new U.b_2(K(), SqlContentProvider.bestUri,
					FOLDER_PROJECTION, null, null,
					"time ASC");
		}

		@Override
		public void c(U.c_2 loader) {
			if (adapter == null) {
				adapter = new GameListAdapter(K(), LayoutRes.l);
				listView.setAdapter(adapter);
			}
			// The adapter is kept and only its cursor is dropped.
			adapter.replaceCursor(null);
		}

		@Override
		public void a(U.c_2 loader, Object data) {
			Cursor cursor = (Cursor) data;
			if (adapter == null) {
				adapter = new GameListAdapter(K(), LayoutRes.k);
				listView.setAdapter(adapter);
			}
			adapter.replaceCursor(cursor);
		}

	}

}
