package sudoku.play;

import app.sudoku.Folder;
import app.sudoku.Game;
import app.sudoku.GameView;
import app.sudoku.SudokuBits;

import ads.AdsMediator;

import app.dialog.ConfirmDialog;

import network.ConnectivityMonitor;

import common.BackgroundTask;
import common.GameEventListener;
import common.GameSettings;

import pad.NotesPad;
import pad.NotesPadView;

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
import androidx.fragment.app.l_2;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.view.ControlPanelView;
import com.melvavik.msudoku.view.SudokuBoardView;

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

    private static final String SUDOKU_GAME = "SudokuGame";
    private static final String CONTROL_PANEL = "ControlPanelView";

    private static final String FRAGMENT_YES_NO_DIALOG_RESTART = "com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.Restart";
    private static final String FRAGMENT_YES_NO_DIALOG_UNDO_TO_CHECKPOINT = "com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.UndoToCheckpoint";

    private GameEventListener lifecycleTracker;
    private GameSettings gameSettings;
    private AdsMediator adsController;
    private ConnectivityMonitor connectivityMonitor;
    private boolean isTablet;

    private SudokuBoardView boardView;
    private ControlPanelView controlPanel;
    private View menuButton, undoButton, newFolderGameButton, newGameButton, hintButton,
            restartButton;
    private TextView titleView;

    private NotesPad primaryPad;
    private NotesPadView secondaryPad;

    private Game game = null;

    /**
     * Exactly one id key is written: GAME_ID for a saved game, or FOLDER_ID with SUDOKU_ORDER for
     * a new game. initGame picks its branch by checking for GAME_ID.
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
        fragment.Z1(args);
        return fragment;
    }

    /**
     * Runs in two steps: onStart copies what the work needs from the fragment's game, and
     * computeInBackground then uses only those arrays plus the fragment passed in params.
     */
    static class BoardTask extends BackgroundTask {
        private SudokuPlayFragment fragment;
        final boolean fromFolder;
        private int[] sourceValues;
        private int[] resultValues;

        public BoardTask(boolean hasInitialValues) {
            this.fromFolder = hasInitialValues;
        }

        public BackgroundTask execute(Object... params) {
            fragment = (SudokuPlayFragment) params[0];
            return runAsync(params);
        }

        @Override
        protected void onStart() {
            super.onStart();

            if (fromFolder) {
                sourceValues = fragment.game.getBoard().getValues();
            } else {
                resultValues = new int[fragment.game.getBoard().getCellCount()];
            }
            // The field is cleared once the arrays are filled, so the task holds the fragment only
            // through params.
            fragment = null;
        }

        @Override
        protected SudokuPlayFragment computeInBackground(Object... params) {
            SudokuPlayFragment fragment = (SudokuPlayFragment) params[0];

            // Without folder values the result is an all-zero array, one entry per board cell.
            if (!fromFolder) {
                for (int i = 0; i < resultValues.length; i++) {
                    resultValues[i] = 0;
                }
                return fragment;
            }

            try {
                resultValues = SudokuBits.computeCandidates(sourceValues);
            } catch(RuntimeException e) {
                // A null result makes applyResult skip setValues, so a failed candidate
                // computation leaves the board unchanged.
                return null;
            }

            return fragment;
        }

        @Override
        protected void onResult(Object r) {
            applyResult((SudokuPlayFragment) r);
        }

        protected void applyResult(SudokuPlayFragment fragment) {
            super.onResult(fragment);

            // Values are applied before the buttons refresh, so the undo and restart state matches
            // the new board.
            if (fragment != null) {
                fragment.game.setValues(resultValues);
                fragment.updateUndoRedoButtons();
            }
        }
    }

    private void onConsentGranted(Boolean canRequestAds) {
        Log.d("AlexGDPR",
                "getConsentGrantedLiveData() game fragm canRequestAds " + canRequestAds);
        if (canRequestAds) adsController.loadAds();
    }

    private void onInternetStatusChanged(Boolean hasInternet) {
        Log.d("AlexNet", "getInternetStatusProvider() internet " + hasInternet);
        adsController.setInternetAvailable(hasInternet);
    }

    private void onAdsDisabledChanged(Boolean adsDisabled) {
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

    private void showOverflowMenu(View anchor) {
        ActionBar ab =
                ((AppCompatActivity) K()).h0();
        PopupMenu popup =
                new PopupMenu(ab.j(), anchor);
        popup.setOnMenuItemClickListener(this);
        Menu menu = popup.a();
        MenuInflater inflater = popup.b();
        inflater.inflate(MenuRes.menu_play, menu);
        // The purchase item is shown only while isBillingReady returns false.
        boolean adsEnabled = getMainActivity().isBillingReady();
        menu.findItem(IdRes.menu_purchase)
                .setVisible(!adsEnabled);
        popup.d();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) K();
    }

    public void initGame(Bundle savedInstanceState) {
        lifecycleTracker = getMainActivity().getAppDatabase();
        gameSettings = getMainActivity().getSettingsStore();
        connectivityMonitor = getMainActivity().getBillingManager();

        boolean adEnabled =
                savedInstanceState == null || savedInstanceState.getBoolean(ADMOB_EXTRA_ENABLE_KEY, true);
        adsController = new AdsMediator(D(),
                (FrameLayout) K().findViewById(IdRes.ADS_LAYOUT),
                StringRes.ADMOB_G_BANNER_ID, StringRes.ADMOB_BANNER_ID, adEnabled);

        getMainActivity().getDialogHelper().getConsentGrantedLiveData().h(
                getMainActivity(), (Boolean value) ->
                        onConsentGranted(value));

        getMainActivity().getMainApplication().getInternetStatusLiveData().h(
                getMainActivity(), (Boolean value) ->
                        onInternetStatusChanged(value));

        connectivityMonitor.getAdsDisabledLiveData().h(
                getMainActivity(), (Boolean value) ->
                        onAdsDisabledChanged(value));

        try {
            if (savedInstanceState == null) {
                Bundle args = O();

                boolean idIsGameId = args.containsKey(GAME_ID);
                String idRequestedKey = idIsGameId ? GAME_ID : FOLDER_ID;
                // If the key is missing, -1 is passed to the loader.
                long gameId = args.getLong(idRequestedKey, -1);

                if (idIsGameId) {
                    game = Game.load(K(), gameId);
                } else {
                    Folder folder = Folder.load(K(), gameId);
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
            // A title id of -1 means no resource id exists, so the plain folder title string is
            // shown.
            if (game.getFolderTitleId() == -1) {
                ((AppCompatActivity) K())
                        .h0().C(game.getFolderTitle());
            } else {
                ((AppCompatActivity) K())
                        .h0().B(game.getFolderTitleId());
            }
        } else {
            if (game.getFolderTitleId() == -1) {
                titleView.setText(game.getFolderTitle());
            } else {
                // This int is passed as a string resource id, not as text.
                titleView.setText(game.getFolderTitleId());
            }
        }

        // always empty the title from the toolbar
        ((AppCompatActivity) K())
                .h0().A("");

        boardView.setSudoku(game.getBoard());
        controlPanel.bind(game, boardView);

        // redirect the control panel do the notes pads
        primaryPad = (NotesPad) controlPanel.getInputMethod(0);
        // Both pads are taken from the panel after bind, since m1 applies settings to them on
        // every resume.
        secondaryPad = (NotesPadView) controlPanel.getInputMethod(1);

        // A restored panel keeps its own selection. Only a fresh start puts the cursor on cell 0.
        if (savedInstanceState != null) {
            Bundle panelBundle = savedInstanceState.getBundle(CONTROL_PANEL);
            controlPanel.restoreState(panelBundle);
        } else {
            boardView.setActiveCell(0);
        }

        // The listener is set last, after the board and panel are bound, so callbacks only arrive
        // once the views show this game.
        game.setListener(this);
        getMainActivity().getNavigator().onGameStarted();
    }

    private void undoMove() {
        game.undo();
    }

    private void updateUndoRedoButtons() {
        undoButton.setEnabled(game.canUndo());
        // Restart uses the same condition as undo: with no moves there is nothing to restart.
        restartButton.setEnabled(game.canUndo());
    }

    private void startNewGame() {
        new BoardTask(false).execute(this);
    }

    private void requestHint() {
        game.hint();
    }

    private void startNewFolderGame() {
        new BoardTask(true).execute(this);
    }

    private void onRestartDialogResult(l_2 dialog, long which) {
        // The dialog tag picks the action. showRestartDialog uses the restart tag, so that branch
        // handles its confirmation.
        if (FRAGMENT_YES_NO_DIALOG_RESTART.equals(dialog.s0())) {
            game.restart();
        } else if (FRAGMENT_YES_NO_DIALOG_UNDO_TO_CHECKPOINT.equals(dialog.s0())) {
            game.undoToCheckpoint();
        }
    }

    private void showRestartDialog() {
        ConfirmDialog dialog = ConfirmDialog.createWithMessageRes(
                -1L, null, StringRes.restart_confirm_message,
                android.R.string.ok,
                android.R.string.cancel,
                null,
                true,
                true,
                (l_2 d, long w) ->
                        onRestartDialogResult(d, w),
                null, null, null);

        dialog.A2(f0(), FRAGMENT_YES_NO_DIALOG_RESTART);
    }

    private void setTooltip(View view) {
        TooltipCompat.setTooltipText(view, view.getContentDescription());
    }

    private void shareGame() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The board is shared as plain text through the system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, game.getBoard().toShareText());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, l0().getText(StringRes.txt_sudoku_share_made)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(
                LayoutRes.fragment_play, container, false);
    }

    @Override
    public void onChanged(GameView view) {
        // Game changes can change which menu items apply, so the menu is rebuilt and the buttons
        // refreshed.
        K().invalidateOptionsMenu();
        updateUndoRedoButtons();
    }

    @Override
    public void onStatusChanged(GameView view, int status) {
        K().invalidateOptionsMenu();
        updateUndoRedoButtons();
    }

    @Override
    public void onSolved(GameView view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boardView = (SudokuBoardView) view.findViewById(IdRes.sudoku_board);

        titleView = (TextView) view.findViewById(IdRes.title_text);

        View constraintLayout = view.findViewById(IdRes.constraint_layout);
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.GONE);
        }

        // only layouts without a title view are treated as tablet layouts
        isTablet = titleView == null;

        controlPanel = (ControlPanelView) view.findViewById(IdRes.control_panel);

        ActionBar ab =
                ((AppCompatActivity) K()).h0();
        ab.s(true);
        ab.x(null);

        if (isTablet) {
            ab.E();
        } else {
            ab.k();
        }

        // These panels are hidden in every layout, tablet or not.
        view.findViewById(IdRes.tablet_only_panel).setVisibility(View.GONE);
        view.findViewById(IdRes.tablet_only_info).setVisibility(View.GONE);

        menuButton = view.findViewById(IdRes.button_menu);
        undoButton = view.findViewById(IdRes.button_undo);
        newFolderGameButton = view.findViewById(IdRes.button_new_folder_game);
        newGameButton = view.findViewById(IdRes.button_new_game);
        hintButton = view.findViewById(IdRes.button_hint);
        restartButton = view.findViewById(IdRes.button_restart);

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

        // Called last because initGame uses boardView, controlPanel, titleView and isTablet, which
        // are all set above.
        initGame(savedInstanceState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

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

        // Items this fragment doesn't handle are passed to the activity.
        return getMainActivity().onOptionsItemSelected(item);
    }

    @Override
    public void R0(Bundle savedInstanceState) {
        super.R0(savedInstanceState);
    }

    @Override
    public void h1() {
        // The tracker is notified before the null check, so it hears about pauses even when the
        // game failed to load.
        lifecycleTracker.onFragmentPaused(this);

        if (game == null) {
            super.h1();
            return;
        }

        // The save is skipped only for a completed game with no undo history. A game in progress
        // is saved even with no moves yet.
        if (!game.isCompleted() || game.canUndo()) {
            // save the game
            game.save(K());
        }

        // Remember which input mode is active
        gameSettings.setActiveMethodIndex(controlPanel.getActiveMethodIndex());

        // An unfinished game with no moves gets the "no moves yet" message instead of "saved".
        if (!game.isCompleted() && !game.canUndo()) {
            Toast.makeText(K(), StringRes.msg_no_moves_yet, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(K(), StringRes.msg_game_saved, Toast.LENGTH_SHORT)
                    .show();
        }

        super.h1();
    }

    @Override
    public void Z0() {
        super.Z0();
    }

    @Override
    public void m1() {
        super.m1();

        // The tracker is notified before the null check, matching h1.
        lifecycleTracker.onFragmentResumed(this);

        if (game == null) {
            return;
        }

        // Settings are reapplied on every resume, so changes made on other screens take effect
        // here. Both pads get the same values.
        primaryPad.setActive(true);
        primaryPad.setShowCompletedDigits(gameSettings.isShowCompletedDigits());
        primaryPad.setAutoAdvance(gameSettings.isAutoAdvance());
        primaryPad.setHighlightSelectedDigit(gameSettings.isHighlightSelectedDigit());
        primaryPad.setShowDigitCounts(gameSettings.isShowDigitCounts());
        primaryPad.setAutoNotes(gameSettings.isAutoNotes());
        primaryPad.setNumbersMode(gameSettings.getNumbersMode());
        secondaryPad.setActive(true);
        secondaryPad.setShowCompletedDigits(gameSettings.isShowCompletedDigits());
        secondaryPad.setAutoAdvance(gameSettings.isAutoAdvance());
        secondaryPad.setHighlightSelectedDigit(gameSettings.isHighlightSelectedDigit());
        secondaryPad.setShowDigitCounts(gameSettings.isShowDigitCounts());
        secondaryPad.setAutoNotes(gameSettings.isAutoNotes());
        secondaryPad.setNumbersMode(gameSettings.getNumbersMode());
        boardView.setHighlightEmptySpaces(gameSettings.isHighlightEmptySpaces());
        boardView.setHighlightGroupSpaces(gameSettings.isHighlightGroupSpaces());
        boardView.setHighlightValues(gameSettings.isHighlightValues());
        boardView.setHighlightNotes(gameSettings.isHighlightNotes());
        boardView.setHighlightNotesIncorrect(gameSettings.isHighlightNotesIncorrect());
        boardView.setHighlightLastMove(gameSettings.isHighlightLastMove());
        boardView.setShowValuesIncorrected(gameSettings.isShowValuesIncorrected());
        boardView.setKeepScreenOn(gameSettings.isKeepScreenOn());
        boardView.setNumbersMode(gameSettings.getNumbersMode());
        boardView.setTheme(gameSettings.getTheme());
        controlPanel.refresh();

        updateUndoRedoButtons();
    }

    @Override
    public void n1(Bundle outState) {
        super.n1(outState);

        // save the game state
        Bundle gameState = new Bundle();
        // The game and panel bundles go under the same keys that initGame reads back when
        // savedInstanceState is not null.
        game.saveState(gameState);
        outState.putBundle(SUDOKU_GAME, gameState);

        // save the control panel state
        Bundle panelState = new Bundle();
        controlPanel.saveState(panelState);
        outState.putBundle(CONTROL_PANEL, panelState);

        // save the ads flag, restore it on re-creating the activity.
        outState.putBoolean(ADMOB_EXTRA_ENABLE_KEY, adsController.isAdsEnabled());
    }
}
