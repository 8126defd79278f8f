/*
 * Hosts one Sudoku game screen. It wires the board, the control panel and the toolbar buttons,
 * loads or restores a Game, and keeps the ads, both notes pads and the board highlighting in step
 * with the settings. onViewCreated finds the views and sets tablet mode from whether a title view
 * exists, then calls initGame. initGame reads either the arguments from newInstance or the saved
 * state, binds the game to the board and panel, and registers the fragment as the game's listener.
 * Game events refresh the undo and restart buttons, onResume reapplies settings, onPause saves the
 * game, and onSaveInstanceState writes the bundles that initGame reads back.
 */
package sudoku.play;

import app.sudoku.Folder;
import app.sudoku.Game;
import app.sudoku.GameView;
import app.sudoku.SudokuBits;

import ads.AdsMediator;

import app.dialog.ConfirmDialog;

import billing.ConnectivityMonitor;

import core.BackgroundTask;
import core.GameEventListener;
import core.GameSettings;

import app.numberpad.NotesPad;
import app.numberpad.NotesPadView;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.view.ControlPanelView;
import com.melvavik.msudoku.view.SudokuBoardView;

/**
 * Registered as the game's listener in initGame and as the popup's item handler in
 * showOverflowMenu, so both game events and overflow menu choices arrive here.
 */
public class SudokuPlayFragment extends Fragment
        implements GameView.GameListener, PopupMenu.OnMenuItemClickListener {

    /** The key for the game id (or Sudoku id) that is used to build the fragment. */
    private static final String GAME_ID = "key_sudoku_game_id";

    /**
     * The key for the folder id (or folder id) that is used to build the fragment. This value
     * will be used to start a new game based on this folder.
     */
    private static final String FOLDER_ID = "key_sudoku_folder_id";

    /**
     * The key for the position inside the folder that is used to start a new game.
     */
    private static final String SUDOKU_ORDER = "key_sudoku_order";

    /**
     * The key used in order to save and restore the adMob extra.
     */
    private static final String ADMOB_EXTRA_ENABLE_KEY = "alex_admob_enable";

    /**
     * Saved-state key for the game's own bundle; onSaveInstanceState writes it and initGame reads
     * it back through Game.fromBundle.
     */
    private static final String SUDOKU_GAME = "SudokuGame";
    /**
     * Saved-state key for the control panel's bundle, restored in initGame only when a saved state
     * exists.
     */
    private static final String CONTROL_PANEL = "ControlPanelView";

    /**
     * Fragment tag given to the restart confirmation; onRestartDialogResult compares the dialog
     * tag against it to decide the action.
     */
    private static final String FRAGMENT_YES_NO_DIALOG_RESTART = "com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.Restart";
    /**
     * Tag matched in onRestartDialogResult to run game.undoToCheckpoint() instead of a reset.
     */
    private static final String FRAGMENT_YES_NO_DIALOG_UNDO_TO_CHECKPOINT = "com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.UndoToCheckpoint";

    /**
     * Taken from the activity in initGame and told about every pause and resume, even when no game
     * could be loaded.
     */
    private GameEventListener lifecycleTracker;
    private GameSettings gameSettings;
    private AdsMediator adsController;
    private ConnectivityMonitor connectivityMonitor;
    /**
     * True when the inflated layout has no title view; it decides whether the title goes to the
     * action bar or to titleView.
     */
    private boolean isTablet;

    private SudokuBoardView boardView;
    private ControlPanelView controlPanel;
    private View menuButton, undoButton, newFolderGameButton, newGameButton, hintButton,
            restartButton;
    private TextView titleView;

    private NotesPad primaryPad;
    private NotesPadView secondaryPad;

    /**
     * Stays null until initGame loads a game, and is set back to null when loading throws, which
     * makes the lifecycle methods skip their game work.
     */
    private Game game = null;

    /**
     * Stores exactly one of the two id keys. For example, newInstance(true, 3, 7) stores
     * FOLDER_ID=7 and SUDOKU_ORDER=3, so initGame builds Game.newGame(3, 7, folder title);
     * newInstance(false, 0, 7) stores only GAME_ID=7, so initGame loads game 7.
     */
    public static SudokuPlayFragment newInstance(boolean isStartingNewGameFromFolder,
            int sudokuOrder, long idValue) {
        Bundle args = new Bundle();
        if (!isStartingNewGameFromFolder) {
            args.putLong(GAME_ID, idValue);
        } else {
            args.putLong(FOLDER_ID, idValue);
            args.putInt(SUDOKU_ORDER, sudokuOrder);
        }

        SudokuPlayFragment fragment = new SudokuPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs in two steps: onPreExecute copies what the work needs from the fragment's game, and
     * doInBackground then uses only those arrays plus the fragment passed in params.
     */
    static class BoardTask extends BackgroundTask {
        /**
         * Holds the fragment only from execute until the end of onPreExecute; doInBackground takes
         * it from params instead.
         */
        private SudokuPlayFragment fragment;
        /**
         * Chooses whether onPreExecute copies the board values for candidate computation or only
         * sizes an empty result array.
         */
        final boolean fromFolder;
        private int[] sourceValues;
        private int[] resultValues;

        public BoardTask(boolean hasInitialValues) {
            this.fromFolder = hasInitialValues;
        }

        /**
         * Keeps params[0] so that onPreExecute can reach the game, then passes the same params on
         * to start, which hands them to doInBackground.
         */
        public BackgroundTask execute(Object... params) {
            fragment = (SudokuPlayFragment) params[0];
            return start(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // For a folder game the current board values feed computeCandidates; otherwise only
            // the cell count is needed, to size a notes array.
            if (fromFolder) {
                sourceValues = fragment.game.getBoard().getValues();
            } else {
                resultValues = new int[fragment.game.getBoard().getCellCount()];
            }
            // Drops the field reference once the arrays are prepared, so the field no longer
            // points at the fragment while the work runs.
            fragment = null;
        }

        @Override
        protected SudokuPlayFragment doInBackground(Object... params) {
            SudokuPlayFragment fragment = (SudokuPlayFragment) params[0];

            // Without folder input the result is an array of getCellCount() zeros, which
            // applyResult writes as the notes, so a new game starts with no notes.
            if (!fromFolder) {
                for (int i = 0; i < resultValues.length; i++) {
                    resultValues[i] = 0;
                }
                return fragment;
            }

            // If computeCandidates throws, returning null makes applyResult skip both setNotes and
            // updateButtons, so the notes stay as they were.
            try {
                resultValues = SudokuBits.computeCandidates(sourceValues);
            } catch(RuntimeException e) {
                return null;
            }

            return fragment;
        }

        @Override
        protected void onPostExecute(Object r) {
            applyResult((SudokuPlayFragment) r);
        }

        /**
         * Takes the fragment that doInBackground returned, which is null only after a failed
         * computation.
         */
        protected void applyResult(SudokuPlayFragment fragment) {
            super.onPostExecute(fragment);

            if (fragment != null) {
                fragment.game.setNotes(resultValues);
                fragment.updateButtons();
            }
        }
    }

    /**
     * Ads are started only when consent allows requests; a false value does nothing here.
     */
    private void onConsentGranted(Boolean canRequestAds) {
        Log.d("AlexGDPR",
                "getConsentGrantedLiveData() game fragm canRequestAds " + canRequestAds);
        if (canRequestAds) adsController.onReady();
    }

    private void onInternetStatusChanged(Boolean hasInternet) {
        Log.d("AlexNet", "getInternetStatusProvider() internet " + hasInternet);
        // Passes the connectivity flag to the ads controller unchanged.
        adsController.setHiddenState(hasInternet);
    }

    private void onAdsDisabledChanged(Boolean adsDisabled) {
        // Inverts the flag, so a true "ads disabled" value turns the ads controller off.
        adsController.setEnabled(!adsDisabled);
    }

    private void onUndoClicked(View v) {
        undoMove();
    }

    private void onNewFolderGameClicked(View v) {
        startNewFolderGame();
    }

    private void onNewGameClicked(View v) {
        startNewGame();
    }

    private void onHintClicked(View v) {
        requestHint();
    }

    private void onRestartClicked(View v) {
        showRestartDialog();
    }

    /**
     * Builds the popup from the action bar's themed context, so the menu uses the toolbar theme.
     * The popup is anchored to the tapped menu button.
     */
    private void showOverflowMenu(View anchor) {
        ActionBar ab =
                ((AppCompatActivity) getActivity()).getSupportActionBar();
        PopupMenu popup =
                new PopupMenu(ab.getThemedContext(), anchor);
        popup.setOnMenuItemClickListener(this);
        Menu menu = popup.getMenu();
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(MenuRes.menu_play, menu);
        // The purchase entry is shown only when isBillingReady() returns false.
        boolean adsEnabled = getMainActivity().isBillingReady();
        menu.findItem(IdRes.menu_purchase)
                .setVisible(!adsEnabled);
        popup.show();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Must run after onViewCreated has set the views and isTablet, because it writes the title and
     * binds boardView and controlPanel.
     */
    public void initGame(Bundle savedInstanceState) {
        lifecycleTracker = getMainActivity().getGameEventListener();
        gameSettings = getMainActivity().getSettingsStore();
        connectivityMonitor = getMainActivity().getBillingManager();

        // Ads start enabled on a fresh start, or when the saved state lacks the flag; otherwise
        // the flag saved by onSaveInstanceState is used.
        boolean adEnabled =
                savedInstanceState == null || savedInstanceState.getBoolean(ADMOB_EXTRA_ENABLE_KEY, true);
        adsController = new AdsMediator(getLifecycle(),
                (FrameLayout) getActivity().findViewById(IdRes.ADS_LAYOUT),
                StringRes.ADMOB_G_BANNER_ID, StringRes.ADMOB_BANNER_ID, adEnabled);

        // All three observers use the view lifecycle owner, so their callbacks stop when the view
        // is destroyed and do not touch adsController after that.
        getMainActivity().getConsentManager().getConsentGrantedLiveData().observe(
                getViewLifecycleOwner(), (Boolean value) ->
                        onConsentGranted(value));

        getMainActivity().getMainApplication().getConnectivityLiveData().observe(
                getViewLifecycleOwner(), (Boolean value) ->
                        onInternetStatusChanged(value));

        connectivityMonitor.getAdsDisabledLiveData().observe(
                getViewLifecycleOwner(), (Boolean value) ->
                        onAdsDisabledChanged(value));

        try {
            if (savedInstanceState == null) {
                Bundle args = getArguments();

                // The presence of GAME_ID alone decides the path; newInstance never stores both id
                // keys.
                boolean idIsGameId = args.containsKey(GAME_ID);
                String idRequestedKey = idIsGameId ? GAME_ID : FOLDER_ID;
                // Falls back to -1 when the chosen key is absent from the arguments.
                long gameId = args.getLong(idRequestedKey, -1);

                if (idIsGameId) {
                    game = Game.load(getActivity(), gameId);
                } else {
                    Folder folder = Folder.load(getActivity(), gameId);
                    int sudokuOrder = args.getInt(SUDOKU_ORDER);
                    game = Game.newGame(sudokuOrder, gameId, folder.getTitle());
                }
            } else {
                Bundle gameBundle = savedInstanceState.getBundle(SUDOKU_GAME);
                game = Game.fromBundle(gameBundle);
            }
        } catch (RuntimeException e) {
            getMainActivity().showNoNetworkAndBack();
            game = null;
            return;
        }

        // label that identifies the sudoku that is been played
        if (isTablet) {
            // A title id of -1 means the folder has only a text title; any other value is passed
            // as a resource id.
            if (game.getFolderTitleId() == -1) {
                ((AppCompatActivity) getActivity())
                        .getSupportActionBar().setTitle(game.getFolderTitle());
            } else {
                ((AppCompatActivity) getActivity())
                        .getSupportActionBar().setTitle(game.getFolderTitleId());
            }
        } else {
            if (game.getFolderTitleId() == -1) {
                titleView.setText(game.getFolderTitle());
            } else {
                titleView.setText(game.getFolderTitleId());
            }
        }

        // always empty the title from the toolbar
        ((AppCompatActivity) getActivity())
                .getSupportActionBar().setSubtitle("");

        boardView.setSudoku(game.getBoard());
        controlPanel.attach(game, boardView);

        // redirect the control panel do the notes pads
        primaryPad = (NotesPad) controlPanel.getInputMethod(0);
        // Both pads are taken from the panel after bind, since onResume applies settings to them on
        // every resume.
        secondaryPad = (NotesPadView) controlPanel.getInputMethod(1);

        // A restored panel brings back its own saved state; a fresh game selects the first cell
        // instead.
        if (savedInstanceState != null) {
            Bundle panelBundle = savedInstanceState.getBundle(CONTROL_PANEL);
            controlPanel.restoreState(panelBundle);
        } else {
            boardView.selectCell(0);
        }

        // The listener is attached only after the board and panel are bound, because onChanged and
        // onStatusChanged call updateButtons and invalidate the menu.
        game.setListener(this);
        getMainActivity().getNavigator().onGameStarted();
    }

    private void undoMove() {
        game.undo();
    }

    /**
     * Undo and restart are enabled only while the game reports modifications; this runs on every
     * game event, on resume, and after a BoardTask result.
     */
    private void updateButtons() {
        undoButton.setEnabled(game.isModified());
        restartButton.setEnabled(game.isModified());
    }

    /**
     * Runs BoardTask without folder input, which writes all-zero notes to the game.
     */
    private void startNewGame() {
        new BoardTask(false).execute(this);
    }

    /**
     * Both the hint button and the menu hint entry lead here.
     */
    private void requestHint() {
        game.clearValues();
    }

    private void startNewFolderGame() {
        // Runs BoardTask with folder input, so computed candidates replace the notes.
        new BoardTask(true).execute(this);
    }

    /**
     * The dialog tag alone decides the action and the which value is ignored; a tag matching
     * neither constant does nothing.
     */
    private void onRestartDialogResult(DialogFragment dialog, long which) {
        if (FRAGMENT_YES_NO_DIALOG_RESTART.equals(dialog.getTag())) {
            game.reset();
        } else if (FRAGMENT_YES_NO_DIALOG_UNDO_TO_CHECKPOINT.equals(dialog.getTag())) {
            game.undoToCheckpoint();
        }
    }

    private void showRestartDialog() {
        // The callback receives every result of this dialog; because the dialog is shown under the
        // restart tag, onRestartDialogResult resets the game.
        ConfirmDialog dialog = ConfirmDialog.createWithMessageRes(
                -1L, null, StringRes.restart_confirm_message,
                android.R.string.ok,
                android.R.string.cancel,
                null,
                true,
                true,
                (DialogFragment d, long w) ->
                        onRestartDialogResult(d, w),
                null, null, null);

        dialog.show(getParentFragmentManager(), FRAGMENT_YES_NO_DIALOG_RESTART);
    }

    private void setTooltip(View view) {
        // Reuses each button's content description as its tooltip, so the two texts stay the same.
        TooltipCompat.setTooltipText(view, view.getContentDescription());
    }

    /**
     * Sends the board's share text as plain text through the system chooser, so the user picks the
     * receiving app.
     */
    private void shareGame() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, game.getBoard().toShareText());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(StringRes.txt_sudoku_share_made)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(
                LayoutRes.fragment_play, container, false);
    }

    /**
     * Invalidates the activity's options menu and refreshes the buttons on every change.
     */
    @Override
    public void onChanged(GameView view) {
        getActivity().invalidateOptionsMenu();
        updateButtons();
    }

    /**
     * Does the same work as onChanged; the status value is not read.
     */
    @Override
    public void onStatusChanged(GameView view, int status) {
        getActivity().invalidateOptionsMenu();
        updateButtons();
    }

    /**
     * Solving triggers nothing here beyond the refreshes from the other callbacks.
     */
    @Override
    public void onSolved(GameView view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boardView = (SudokuBoardView) view.findViewById(IdRes.sudoku_board);

        titleView = (TextView) view.findViewById(IdRes.title_text);

        View constraintLayout = view.findViewById(IdRes.constraint_layout);
        // The constraint layout exists only in some layouts; when found it is hidden.
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.GONE);
        }

        // only layouts without a title view are treated as tablet layouts
        isTablet = titleView == null;

        controlPanel = (ControlPanelView) view.findViewById(IdRes.control_panel);

        ActionBar ab =
                ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setIcon(null);

        // The action bar is visible only in tablet layouts; phone layouts show titleView instead.
        if (isTablet) {
            ab.show();
        } else {
            ab.hide();
        }

        // Both tablet-only views are hidden whatever isTablet is, so every layout used here must
        // contain them.
        view.findViewById(IdRes.tablet_only_panel).setVisibility(View.GONE);
        view.findViewById(IdRes.tablet_only_info).setVisibility(View.GONE);

        menuButton = view.findViewById(IdRes.button_menu);
        undoButton = view.findViewById(IdRes.button_undo);
        newFolderGameButton = view.findViewById(IdRes.button_new_folder_game);
        newGameButton = view.findViewById(IdRes.button_new_game);
        hintButton = view.findViewById(IdRes.button_hint);
        restartButton = view.findViewById(IdRes.button_restart);

        // Each button and its matching overflow entry call the same private method, so the two
        // paths behave the same.
        menuButton.setOnClickListener((View v) ->
                showOverflowMenu(v));

        undoButton.setOnClickListener((View v) ->
                onUndoClicked(v));

        newFolderGameButton.setOnClickListener((View v) ->
                onNewFolderGameClicked(v));

        newGameButton.setOnClickListener((View v) ->
                onNewGameClicked(v));

        hintButton.setOnClickListener((View v) ->
                onHintClicked(v));

        restartButton.setOnClickListener((View v) ->
                onRestartClicked(v));

        setTooltip(menuButton);
        setTooltip(undoButton);
        setTooltip(newFolderGameButton);
        setTooltip(newGameButton);
        setTooltip(hintButton);
        setTooltip(restartButton);

        // Called last, because initGame reads boardView, controlPanel, titleView and isTablet set
        // above.
        initGame(savedInstanceState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        // Ids handled here return true; any other id goes to the activity's onOptionsItemSelected.
        if (id == IdRes.menu_undo) {
            undoMove();
            return true;
        }
        if (id == IdRes.menu_new_game) {
            startNewGame();
            return true;
        }
        if (id == IdRes.menu_new_folder_game) {
            startNewFolderGame();
            return true;
        }
        if (id == IdRes.menu_hint) {
            requestHint();
            return true;
        }
        if (id == IdRes.menu_restart) {
            showRestartDialog();
            return true;
        }
        if (id == IdRes.menu_share) {
            shareGame();
            return true;
        }
        if (id == IdRes.menu_purchase) {
            getMainActivity().startPurchase();
            return true;
        }

        return getMainActivity().onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The tracker is notified before the null check, so it hears pauses even when loading
        // failed.
        lifecycleTracker.onFragmentPaused(this);

        if (game == null) {
            super.onPause();
            return;
        }

        // A game is saved when it is unfinished or has changes. For example, a finished game with
        // no further changes is not saved.
        if (!game.isCompleted() || game.isModified()) {
            // save the game
            game.save(getActivity());
        }

        // Remember which input mode is active
        gameSettings.setActiveMethodIndex(controlPanel.getActiveMethodIndex());

        // Only an unfinished, unmodified game gets the no-moves message; every other combination
        // shows the saved message.
        if (!game.isCompleted() && !game.isModified()) {
            Toast.makeText(getActivity(), StringRes.msg_no_moves_yet, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(getActivity(), StringRes.msg_game_saved, Toast.LENGTH_SHORT)
                    .show();
        }

        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tracker is notified before the null check, matching onPause.
        lifecycleTracker.onFragmentResumed(this);

        if (game == null) {
            return;
        }

        // Both pads get the same settings through setters with different names. For example,
        // isHighlightSelectedDigit drives setHighlightErrors on the first pad and
        // setHighlightIncorrect on the second.
        primaryPad.setEnabled(true);
        primaryPad.setHighlightCompleted(gameSettings.isShowCompletedDigits());
        primaryPad.setAutoAdvance(gameSettings.isAutoAdvance());
        primaryPad.setHighlightErrors(gameSettings.isHighlightSelectedDigit());
        primaryPad.setShowRemaining(gameSettings.isShowDigitCounts());
        // Auto notes map to input value 1, otherwise 0, and the second pad receives the same
        // value.
        primaryPad.setInputSource(gameSettings.isAutoNotes() ? 1 : 0);
        primaryPad.setNumbersMode(gameSettings.getNumbersMode());
        secondaryPad.setEnabled(true);
        secondaryPad.setHighlightCompleted(gameSettings.isShowCompletedDigits());
        secondaryPad.setDismissAfterEntry(gameSettings.isAutoAdvance());
        secondaryPad.setHighlightIncorrect(gameSettings.isHighlightSelectedDigit());
        secondaryPad.setShowRemaining(gameSettings.isShowDigitCounts());
        secondaryPad.setInputMode(gameSettings.isAutoNotes() ? 1 : 0);
        secondaryPad.setNumbersMode(gameSettings.getNumbersMode());
        // The board settings are reapplied on every resume, so changes made in another screen show
        // up on return.
        boardView.setHighlightEmptySpaces(gameSettings.isHighlightEmptySpaces());
        boardView.setHighlightGroupSpaces(gameSettings.isHighlightGroupSpaces());
        boardView.setHighlightValues(gameSettings.isHighlightValues());
        boardView.setHighlightNotes(gameSettings.isHighlightNotes());
        boardView.setHighlightNotesIncorrect(gameSettings.isHighlightNotesIncorrect());
        boardView.setHighlightLastMove(gameSettings.isHighlightLastMove());
        boardView.setShowValuesIncorrected(gameSettings.isShowValuesIncorrect());
        boardView.setKeepScreenOn(gameSettings.isKeepScreenOn());
        boardView.setNumbersMode(gameSettings.getNumbersMode());
        boardView.setTheme(gameSettings.getBoardTheme());
        // The panel refresh comes after the settings, so it sees the values just applied;
        // updateButtons then syncs undo and restart with the game.
        controlPanel.refresh();

        updateButtons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no game nothing of the game, panel or ads flag is written, and the default ad flag
        // applies on recreation.
        if (game == null) {
            return;
        }

        // save the game state
        Bundle gameState = new Bundle();
        game.saveState(gameState);
        outState.putBundle(SUDOKU_GAME, gameState);

        // save the control panel state
        Bundle panelState = new Bundle();
        controlPanel.saveState(panelState);
        outState.putBundle(CONTROL_PANEL, panelState);

        // save the ads flag, restore it on re-creating the activity.
        outState.putBoolean(ADMOB_EXTRA_ENABLE_KEY, adsController.isAdmobEnabled());
    }
}
