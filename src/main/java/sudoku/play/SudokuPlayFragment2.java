/*
 * Runs one timed sudoku game on screen. onViewCreated finds the board, the control panel and the
 * buttons, treats a layout without a timer text view as compact, then calls initGame. initGame
 * either loads the game by the id in the arguments or rebuilds the game, the timer and the panel
 * from the saved bundle, and it ties the ad banner to consent, connectivity and purchase live
 * data. onResume starts the clock and a one-second display tick and applies the settings to the
 * pads and the board; onPause stops both and saves the game. The game reports back through
 * GameListener callbacks, which refresh the buttons and the menu.
 */
package sudoku.play;

import app.dialog.ConfirmDialog;

import app.sudoku.GameView;

import app.sudoku.SudokuBits;

import app.sudoku.TimedGame;

import core.BackgroundTask;

import ads.AdsMediator;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.view.ControlPanelView;
import com.melvavik.msudoku.view.SudokuBoardView;

/**
 * Hosts one game. initGame must run after onViewCreated has looked up the views it uses.
 */
public class SudokuPlayFragment2 extends Fragment
		implements GameView.GameListener,
			PopupMenu.OnMenuItemClickListener {

	/**
	 * Stays null if loading or restoring fails. onPause and onResume then skip all game work.
	 */
	private TimedGame game = null;
	private core.GameEventListener statusListener;
	/**
	 * True when the layout has no timer text view; the title and the timer then go to the action
	 * bar.
	 */
	private boolean compactLayout;
	/**
	 * Read from settings in onResume; updateTitle and updateTimer use it to decide where the time
	 * and the folder name are shown.
	 */
	private boolean timerEnabled;
	private core.GameSettings settings;
	private SudokuBoardView boardView;
	private TextView timerView;
	private TextView titleView;
	private ControlPanelView controlPanel;
	/**
	 * Created in initGame before the game is loaded, so the restore path can fill it from the
	 * saved bundle.
	 */
	private TimerTickHandler timer = null;
	private app.numberpad.NotesPad numberPad;
	private app.numberpad.NotesPadView notesPad;
	private View checkButton;
	private View checkpointButton;
	private View moreButton;
	private View undoToCheckpointButton;
	private View undoButton;
	private View clearNotesButton;
	private AdsMediator adsManager;
	private billing.ConnectivityMonitor purchaseState;

	/**
	 * Truncates to whole seconds before formatting as elapsed time.
	 */
	private String formatTime(long millis) {
		return DateUtils.formatElapsedTime(millis / 1000);
	}

	/**
	 * The id lives in the arguments so it survives recreation; initGame reads it only when there
	 * is no saved state.
	 */
	public static SudokuPlayFragment2 newInstance(long idGame) {

		final Bundle args = new Bundle();

		args.putLong("key_sudoku_game_id", idGame);

		SudokuPlayFragment2 result = new SudokuPlayFragment2();
		result.setArguments(args);

		return result;

	}

	private void onCanRequestAdsChanged(Boolean value) {
		Log.d("TobinGDPR",
				"getConsentGrantedLiveData() game fragm canRequestAds " + value);
		// Only a true value tells the ads mediator it is ready; a false value leaves it as it is.
		if (value == true) {
			adsManager.onReady();
		}
	}

	private void onInternetChanged(Boolean value) {
		Log.d("TobinNet", "getInternetStatusProvider() internet " + value);
		adsManager.setHiddenState(value);
	}

	private void onAdsLoadingChanged(Boolean value) {
		// The value is inverted: a true value from the purchase state's live data turns the
		// mediator off.
		adsManager.setEnabled(!value);
	}

	private void onUndoClick(View v) {
		undoMove();
	}

	private void onUndoCheckpointClick(View v) {
		showUndoToCheckpointDialog();
	}

	private void onCheckpointClick(View v) {
		markCheckpoint();
	}

	private void onCheckClick(View v) {
		startCheckTask();
	}

	private void onClearNotesClick(View v) {
		startClearNotesTask();
	}

	private void onMoreClick(View v) {
		androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
		// Uses the action bar's themed context so the popup is styled like the bar; item clicks
		// come back to onMenuItemClick.
		PopupMenu popup = new PopupMenu(actionBar.getThemedContext(),
				v);
		popup.setOnMenuItemClickListener(this);
		popup.getMenuInflater().inflate(MenuRes.play_popup, popup.getMenu());
		popup.getMenu().findItem(IdRes.menu_extra)
				.setVisible(!getGameActivity().isExtraOptionHidden());
		popup.show();
	}

	/**
	 * Both confirm dialogs share this callback. The strings must match the tags given in
	 * showRestartDialog and showUndoToCheckpointDialog.
	 */
	private void onConfirmDialogResult(DialogFragment dialog, long tag) {
		// The result is dispatched on the dialog's fragment tag; the tag argument is not used, and
		// any other tag does nothing.
		if ("com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.Restart"
				.equals(dialog.getTag())) {
			game.restart();
		} else if ("com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.UndoToCheckpoint"
				.equals(dialog.getTag())) {
			game.undoToCheckpoint();
		}
	}

	private void showRestartDialog() {

		ConfirmDialog.createWithMessageRes(
				-1, null, StringRes.restart_question, android.R.string.ok,
				android.R.string.cancel, null, true,
				true,
				(dialog, tag) -> onConfirmDialogResult(dialog, tag), null, null,
				null).show(getParentFragmentManager(),
				"com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.Restart");
	}

	private void markCheckpoint() {
		// The toast is shown before the checkpoint is marked.
		Toast.makeText(getActivity(), StringRes.checkpoint_set, Toast.LENGTH_SHORT)
				.show();
		game.markCheckpoint();
	}

	private void setTooltip(View view) {
		TooltipCompat.setTooltipText(view, view.getContentDescription());
	}

	private void shareGame() {
		android.content.Intent sendIntent = new android.content.Intent();
		sendIntent.setAction(android.content.Intent.ACTION_SEND);
		// The text comes from the board and is offered to any app that accepts plain text, through
		// the system chooser.
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				game.getBoard().toShareText());
		sendIntent.setType("text/plain");
		startActivity(android.content.Intent.createChooser(sendIntent,
				getResources().getText(StringRes.share_title)));
	}

	private void undoMove() {
		game.undo();
	}

	private void showUndoToCheckpointDialog() {
		ConfirmDialog.createWithMessageRes(
				-1, null, StringRes.undo_checkpoint_question, android.R.string.ok,
				android.R.string.cancel, null, true,
				true,
				(dialog, tag) -> onConfirmDialogResult(dialog, tag), null, null,
				null).show(getParentFragmentManager(),
				"com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.UndoToCheckpoint");
	}

	private void updateTimer() {
		androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
		// Called from onResume and on each tick. In compact layout the action bar title shows the
		// time, otherwise the timer view does; with the timer off the same place shows the
		// timer-off string.
		if (timerEnabled) {
			if (compactLayout) {
				actionBar.setTitle(formatTime(game.getTime()));
			} else {
				timerView.setText(formatTime(game.getTime()));
			}
		} else {
			if (compactLayout) {
				actionBar.setTitle(StringRes.timer_off);
			} else {
				timerView.setText(StringRes.timer_off);
			}
		}
	}

    /**
     * A title resource of -1 means there is none, so the folder's text title is used.
     */
    private void updateTitle() {
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        // With the timer on in compact layout, the action bar title holds the time, so the folder
        // name goes into the subtitle; with the timer off, the title itself is free for it.
        if (this.timerEnabled) {
            if (this.compactLayout) {
                if (this.game.getFolderTitleId() == -1) {
                    actionBar.setSubtitle(this.game.getFolderTitle());
                } else {
                    actionBar.setSubtitle(this.game.getFolderTitleId());
                }
            } else if (this.game.getFolderTitleId() == -1) {
                this.titleView.setText(this.game.getFolderTitle());
            } else {
                this.titleView.setText(this.game.getFolderTitleId());
            }
        } else if (this.compactLayout) {
            if (this.game.getFolderTitleId() == -1) {
                actionBar.setTitle(this.game.getFolderTitle());
            } else {
                actionBar.setTitle(this.game.getFolderTitleId());
            }
        } else if (this.game.getFolderTitleId() == -1) {
            this.titleView.setText(this.game.getFolderTitle());
        } else {
            this.titleView.setText(this.game.getFolderTitleId());
        }
    }

	private void updateButtons() {
		// The check button is hidden entirely when the setting is off. The enabled states follow
		// the game, so this runs after every change, on a solve and on a status change.
		checkButton.setVisibility(settings.isCheckButtonShown() ? View.VISIBLE
				: View.GONE);
              
		checkpointButton.setEnabled(
				game.canMarkCheckpoint());
		clearNotesButton.setEnabled(
				game.isPlaying());
		checkButton.setEnabled(
				game.isPlaying());
		undoButton.setEnabled(
				game.canUndo());
		undoToCheckpointButton.setEnabled(
				game.canUndoToCheckpoint());
              
	}

	private void startClearNotesTask() {
		// Each click starts a new task, with this fragment passed as its parameter.
		new GameStateTask(false).execute(this);
        
	}

	private void startCheckTask() {
		new GameStateTask(true).execute(this);
        
	}

	public MainActivity getGameActivity() {
		return (MainActivity) getActivity();
	}

	public void initGame(Bundle savedInstanceState) {

		statusListener = getGameActivity().getGameEventListener();
		settings = getGameActivity().getSettingsStore();

		// The billing manager supplies the live data that can switch ads off.
		purchaseState = getGameActivity().getBillingManager();
		// A fresh start enables ads. After a restore, the flag saved in onSaveInstanceState is used, defaulting to
		// false.
		adsManager = new AdsMediator(getLifecycle(),
				(FrameLayout) getActivity().findViewById(IdRes.ADS_LAYOUT),
				StringRes.ADMOB_BANNER_ID,
				StringRes.yandex_banner_id,
				savedInstanceState == null
						|| savedInstanceState.getBoolean("tobin_admob_enable",
								false));

		// The observers are bound to the view lifecycle, so they are removed with the view;
		// LiveData also delivers its current value to a new observer, so the ad state is applied
		// right away.
		getGameActivity().getConsentManager().getConsentGrantedLiveData()
				.observe(getViewLifecycleOwner(), (value) -> {
					onCanRequestAdsChanged((Boolean) value);
				});
		getGameActivity().getMainApplication().getConnectivityLiveData()
				.observe(getViewLifecycleOwner(), value -> {
					onInternetChanged((Boolean) value);
				});
		purchaseState.getAdsDisabledLiveData().observe(getViewLifecycleOwner(), value -> {
			onAdsLoadingChanged((Boolean) value);
		});

		timer = new TimerTickHandler(this);
		try {
			// A fresh start loads by id, reports the game and remembers it as the last game. A
			// restore rebuilds the game and timer from the bundles written in onSaveInstanceState.
			if (savedInstanceState == null) {
				Bundle arguments = getArguments();
				game = TimedGame.load(
						getActivity(),
						arguments.getLong("key_sudoku_game_id"));
				statusListener.onGameStateChanged(this, true, game);
				settings.setLastGameId(arguments.getLong("key_sudoku_game_id"));
			} else {
				game = TimedGame.fromBundle(
						savedInstanceState.getBundle("SudokuGame"));
				Bundle timerSaved = savedInstanceState.getBundle("GameTimer");
				timer.restoreState(timerSaved);
			}
		} catch (RuntimeException ex) {
			// On a failed load or restore, the activity shows an error and goes back; game stays
			// null so the lifecycle methods skip game work, and the return skips attaching the
			// views.
			getGameActivity().showErrorAndBack();
			game = null;
			return;
		}
		boardView.setSudoku(game.getBoard());
		controlPanel.attach(game, boardView);
		// Input method 0 is the number pad and 1 is the notes pad; onResume configures both from
		// settings.
		numberPad = (app.numberpad.NotesPad) controlPanel
				.getInputMethod(0);
		notesPad = (app.numberpad.NotesPadView) controlPanel
				.getInputMethod(1);
		// The panel state is restored only on recreation. The last move's cell is selected only on a fresh
		// start.
		if (savedInstanceState != null) {
			final Bundle panelState = savedInstanceState
					.getBundle("ControlPanelView");
			controlPanel.restoreState(panelState);
		} else {
			boardView.selectCell(game.getLastMoveIndex());
		}
		// The listener is set only after the board and panel are attached, since its callbacks
		// update those views.
		game.setListener(this);
		game.resume();
		getGameActivity().getNavigator().refresh();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_play_timed, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSolved(GameView view) {
		// Reports the game as no longer active, then shows e.g. the solved-in text followed by
		// "12:34", with the new-best text appended when a best time was set.
		statusListener.onGameStateChanged(this, false, game);
		String text = getString(StringRes.solved_in) + ' '
				+ formatTime(game.getTime());
		if (game.hasNewBest()) {
			text += ". " + getString(StringRes.new_best_time);
		}
		ConfirmDialog.newTextInstance(text)
				.show(getParentFragmentManager(),
						"com.melvavik.msudoku.SudokuPlayFragment.MessageDialogFragment");

		updateButtons();
	}

	@Override
	public void onPause() {
		statusListener.onFragmentPaused(this);
		if (game == null) {
			super.onPause();
			return;
		}

		// The tick is stopped first so the display does not update after pause. The clock is
		// stopped only if it is running, then the game is saved, and the active input method is
		// stored for onResume to apply again.
		timer.stop();
		if (game.isClockRunning()) {
			game.stopClock();
		}
		game.save(getActivity());
		settings.setActiveMethodIndex(
				controlPanel.getActiveMethodIndex());

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		statusListener.onFragmentResumed(this);
		if (game == null)
			return;
		// The clock restarts only when the game allows it. It runs even with the timer setting
		// off; only the display tick depends on that setting.
		if (game.canStart()) {
			game.startClock();
		}

		// Settings are read again on every resume, so changes made elsewhere take effect on
		// return.
		timerEnabled = settings.isTimerEnabled();
		if (timerEnabled) {
			timer.start();
		}

		numberPad.setInputSource(
				settings.getNumberPadMode());
		numberPad.setShowRemaining(settings.isShowNumberTotals());
		numberPad.setHighlightCompleted(settings.isHighlightCompletedValues());
		numberPad.setEnabled(settings.isBidirectionalSelection());
		numberPad.setHighlightErrors(
				settings.isHighlightSimilar());
		numberPad.setAutoAdvance(
				settings.isMoveCellOnInput());
		numberPad.setNumbersMode(settings.getNumbersMode());

		notesPad.setInputMode(
				settings.getNotesPadMode());
		notesPad.setShowRemaining(settings.isShowNumberTotals());
		notesPad.setHighlightCompleted(settings.isHighlightCompletedValues());
		notesPad.setEnabled(settings.isBidirectionalSelection());
		notesPad.setHighlightIncorrect(
				settings.isHighlightSimilar());
		notesPad.setDismissAfterEntry(
				settings.isMoveCellOnInput());
		notesPad.setNumbersMode(settings.getNumbersMode());
		boardView.setBoldInit(settings.isBoldInit());
		boardView.setHighlightEmptySpaces(
				settings.isHighlightEmptySpaces());
		boardView.setHighlightGroupSpaces(
				settings.isHighlightGroupSpaces());
		boardView.setHighlightValues(
				settings.isHighlightValues());
		boardView.setHighlightNotes(
				settings.isHighlightNotes());
		boardView.setHighlightNotesIncorrect(
				settings.isHighlightNotesIncorrect());
		boardView.setHighlightLastMove(
				settings.isHighlightLastMove());
		boardView.setShowValuesIncorrected(
				settings.isShowValuesIncorrect());
		boardView.setKeepScreenOn(
				settings.isKeepScreenOn());
		boardView.setNumbersMode(
				settings.getNumbersMode());
		boardView.setTheme(
				settings.getBoardTheme());
		controlPanel.applyInputSettings(
				settings.getActiveMethodIndex());

		// These run after timerEnabled is set, since the title and timer targets depend on it.
		updateTitle();
		updateTimer();
		updateButtons();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved when the game failed to load.
		if (game == null)
			return;

		// The tick is stopped before its state is written to the bundle.
		timer.stop();
		Bundle timerState = new Bundle();
		timer.saveState(timerState);
		outState.putBundle("GameTimer", timerState);
		Bundle gameState = new Bundle();
		game.saveState(gameState);
		outState.putBundle("SudokuGame", gameState);
		Bundle panelState = new Bundle();
		controlPanel.saveState(panelState);
		outState.putBundle("ControlPanelView", panelState);
		// Saved so that initGame, on restore, passes the same enabled flag to the new mediator.
		outState.putBoolean("tobin_admob_enable", adsManager.isAdmobEnabled()); 
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == IdRes.menu_checkpoint) {
			markCheckpoint();
			return true;
		} else if (itemId == IdRes.menu_undo) {
			undoMove();
			return true;
		} else if (itemId == IdRes.menu_undo_checkpoint) {
			showUndoToCheckpointDialog();
			return true;
		} else if (itemId == IdRes.menu_clear_notes) {
			startClearNotesTask();
			return true;
		} else if (itemId == IdRes.menu_fill_notes) {
			startCheckTask();
			return true;
		} else if (itemId == IdRes.menu_restart) {
			showRestartDialog();
			return true;
		} else if (itemId == IdRes.menu_share) {
			shareGame();
			return true;
		} else if (itemId == IdRes.menu_extra) {
			getGameActivity().startPurchase();
			return true;
		}
		// Ids not handled here fall back to the activity's options handling.
		return getGameActivity().onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedState) {

		// When the view is recreated, the old board is cleared of its game before the new views
		// are looked up.
		if (boardView != null) {
			boardView.setSudoku(null);
		}

		boardView = view.findViewById(IdRes.sudoku_board);
		timerView = view.findViewById(IdRes.timer_text);
		titleView = view.findViewById(IdRes.title_text);
		// layouts without a timer view show title and timer in the action bar
		compactLayout = (timerView == null);
		controlPanel = (ControlPanelView)
				view.findViewById(IdRes.control_panel);

		androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(null);

		// The action bar is shown only in compact layout, where it carries the title and timer;
		// otherwise separate views hold them.
		if (compactLayout) {
			actionBar.show();
		} else {
			actionBar.hide();
		}

		view.findViewById(IdRes.tablet_only_panel)
				.setVisibility(View.GONE);

		view.findViewById(IdRes.tablet_only_info)
				.setVisibility(View.GONE);

		moreButton = view.findViewById(IdRes.button_menu);
		undoButton = view.findViewById(IdRes.button_undo);
		undoToCheckpointButton = view.findViewById(IdRes.button_undo_checkpoint);
		checkpointButton = view.findViewById(IdRes.button_checkpoint);
		checkButton = view.findViewById(IdRes.button_fill_notes);
		clearNotesButton = view.findViewById(IdRes.button_clear_notes);

		moreButton.setOnClickListener((v) -> {
			onMoreClick(v);
		});
		undoButton.setOnClickListener((v) -> {
			onUndoClick(v);
		});
		undoToCheckpointButton.setOnClickListener((v) -> {
			onUndoCheckpointClick(v);
		});
		checkpointButton.setOnClickListener((v) -> {
			onCheckpointClick(v);
		});
		checkButton.setOnClickListener((v) -> {
			onCheckClick(v);
		});
		clearNotesButton.setOnClickListener((v) -> {
			onClearNotesClick(v);
		});

		setTooltip(moreButton);
		setTooltip(undoButton);
		setTooltip(undoToCheckpointButton);
		setTooltip(checkpointButton);
		setTooltip(checkButton);
		setTooltip(clearNotesButton);

		// initGame runs last because it uses every view looked up above.
		initGame(savedState);

	}

	@Override
	public void onChanged(GameView view) {
		// The menu and the buttons are refreshed after each change the game reports.
		getActivity().invalidateOptionsMenu();
		updateButtons();
	}

	@Override
	public void onStatusChanged(GameView view, int status) {
		// The board accepts input only while the status is 1; any other status disables it.
		boardView.setEnabled(
				status == 1);
		getActivity().invalidateOptionsMenu();
		updateButtons();
	}

	// Refreshes the timer display once a second without keeping the fragment alive
	private static final class TimerTickHandler
			extends util.TimerHandler {

		/**
		 * A weak reference, so pending ticks do not keep a destroyed fragment alive; when it has
		 * been collected, the tick does nothing.
		 */
		private final java.lang.ref.WeakReference fragmentRef;

		TimerTickHandler(SudokuPlayFragment2 fragment) {
			// Ticks every 1000 ms.
			super(1000);
			fragmentRef = new java.lang.ref.WeakReference(fragment);
		}

		@Override
		protected boolean onTick(int counter, long created) {
			if (fragmentRef.get() != null) {
				((SudokuPlayFragment2) fragmentRef.get())
						.updateTimer();
			}
			return false;
		}

	}

	/**
	 * fillNotes true runs the check: candidates are computed from a snapshot of the cells. False
	 * fills an all-zero array, which is then applied with setValues.
	 */
	static class GameStateTask
			extends BackgroundTask {

		private int[] cells;
		/**
		 * A snapshot of the board values, taken in onPreExecute before doInBackground so the
		 * background step works only on this copy.
		 */
		private int[] savedCells;
		/**
		 * Held only from execute until onPreExecute and then cleared; the fragment itself travels
		 * through the params to doInBackground and comes back as its result.
		 */
		private SudokuPlayFragment2 target;
		final boolean fillNotes;

		public GameStateTask(boolean fillNotes) {
			this.fillNotes = fillNotes;
		}

		@Override
		protected void onPostExecute(Object result) {
			applyResult((SudokuPlayFragment2) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The check copies the current values; clearing only needs an array sized to the
			// board's cell count.
			if (fillNotes) {
				savedCells = target.game.getBoard().getValues();
			} else {
				cells = new int[target.game.getBoard().getCellCount()];
			}
			target = null;
		}

		@Override
		protected SudokuPlayFragment2 doInBackground(Object... params) {
			SudokuPlayFragment2 fragment = (SudokuPlayFragment2) params[0];
			if ( !fillNotes) {
				for (int i = 0; i < cells.length; i++) {
					cells[i] = 0;
				}
			} else {
				try {
					// If computing candidates throws, the result is null and applyResult changes
					// nothing.
					cells = SudokuBits.computeCandidates(
							savedCells);
				} catch (RuntimeException ex) {
					return null;
				}
			}
			return fragment;
		}

		public BackgroundTask execute(Object... params) {
			// The target has to be set before start, because onPreExecute reads the game through
			// it.
			target = (SudokuPlayFragment2) params[0];
			return start(params);
		}

		/**
		 * A null result leaves the game untouched; otherwise the notes are replaced with cells and
		 * the buttons are refreshed.
		 */
		protected void applyResult(SudokuPlayFragment2 data) {
			super.onPostExecute(data);
			if (data != null) {

				data.game.setNotes(cells);
				data.updateButtons();

			}
		}
	}
}
