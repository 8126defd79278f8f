/*
 * Serves as the start screen where a board size and a level are picked and turned into a puzzle to
 * play. A level button finds the folder for the chosen size and level through the content
 * provider. It then continues the puzzle in progress (status 1), opens a random unsolved one
 * (status 0), asks which of the two to take, or offers to reset the whole folder when neither is
 * left. The board size is kept in memory while the screen shows and is loaded from, and saved to,
 * the settings store on resume and pause. A busy flag, raised while the startup and reset tasks
 * run, disables the menu items and turns menu selections into a toast. onViewCreated must bind the
 * views and then call initFromBundle, which fetches the listener and settings store that onResume
 * and onPause depend on.
 */
package sudoku.play;

import base.BaseFragment;

import app.dialog.ConfirmDialog;

import core.BackgroundTask;
import core.GameEventListener;
import core.GameSettings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;

import java.util.Random;

public class LevelSelectFragment extends BaseFragment implements View.OnClickListener, FolderBackHandler {
    /**
     * Each lookup reads column 0, so "_id" must stay first in ORDER_PROJECTION and
     * STATE_PROJECTION, and "status" must stay the first column of STATUS_PROJECTION.
     */
    private static final String[] ORDER_PROJECTION = {"_id", "order_folder", "level_folder"};
    private static final String[] STATE_PROJECTION = {"_id", "status", "folder_id"};
    private static final String[] STATUS_PROJECTION = {"status"};
    /**
     * Seeded from the nano clock so each fragment instance draws its own sequence of row picks;
     * randomIndex is its only user.
     */
    final Random random = new Random(System.nanoTime());
    /**
     * Raised by the start method of both background tasks and cleared in their finally blocks;
     * onPrepareMenu and checkBusy read it.
     */
    private boolean busy = false;
    /**
     * Obtained in initFromBundle, registered in onResume and unregistered in onPause, so it must
     * be set before the first onResume.
     */
    private GameEventListener lifecycleTracker;
    private GameSettings prefs;
    /**
     * Holds the box side, not the grid width: 2, 3, 4 and 5 stand for 4x4, 9x9, 16x16 and 25x25,
     * since the width is the side squared (4 gives 16x16). It is read from prefs in onResume and written
     * back in onPause.
     */
    private int boardSize;
    /**
     * Set by each level branch of onClick just before the folder lookup, with values 1 to 6.
     */
    private int level;
    /**
     * Id of the folder's puzzle with status 1, or -1 when there is none or the query failed.
     */
    private long playingPuzzleId;
    /**
     * A random status-0 puzzle of the folder, or -1. It stays stored so onNewGameDialogResult can
     * open it when the dialog answer arrives, and ResetPuzzlesTask overwrites it after a reset.
     */
    private long unsolvedPuzzleId;
    /**
     * Puzzle behind the Continue button and menu item. onResume keeps the stored id only if that
     * puzzle still has status 1, and -1 means there is nothing to continue.
     */
    private long currentPuzzleId;
    private ImageButton size4Button;
    private ImageButton size9Button;
    private ImageButton size16Button;
    private ImageButton size25Button;
    private Button level1Button;
    private Button level2Button;
    private Button level3Button;
    private Button level4Button;
    private Button level5Button;
    private Button level6Button;
    private Button continueButton;
    private Button foldersButton;
    private Button historyButton;
    private Button settingsButton;

    public static LevelSelectFragment newInstance() {
        return new LevelSelectFragment();
    }

    /**
     * Only levels 1, 5 and 6 depend on the size; levels 2 to 4 are not touched here. Traced: side
     * 3 (9x9) enables all three, side 2 enables level 1 only, and sides 4 and 5 disable all three.
     */
    private void updateButtonStates() {
        level1Button.setEnabled(boardSize == 3 || boardSize == 2);
        level5Button.setEnabled(boardSize != 2 && boardSize != 4 && boardSize != 5);
        level6Button.setEnabled(boardSize == 3);
    }

    /**
     * Queries order_folder equal to the board side and level_folder equal to the level, and
     * returns the id from the first row. For example, side 3 and level 2 bind "3" and "2". If no
     * row matches, moveToFirst fails and getLong throws, so a missing folder, like a provider
     * error, lands in the catch, shows a toast and returns -1.
     */
    private long findFolderId(int boardSize, int level) {
        try {
            try (Cursor cursor = this.getActivity().getContentResolver().query(SqlContentProvider.folderUri, ORDER_PROJECTION, "order_folder = ? AND level_folder = ?", new String[]{String.valueOf(boardSize), String.valueOf(level)}, null)) {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this.getActivity(), StringRes.error_folder_query, Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    /**
     * Returns the first status-1 puzzle of the folder, or -1 when there are no rows or the query
     * fails. If several rows have status 1, the first row in the provider's default order wins.
     */
    private long findPlayingPuzzleId(long folderId) {
        try {
            try (Cursor cursor = this.getActivity().getContentResolver().query(SqlContentProvider.sudokuUri, STATE_PROJECTION, "folder_id = ? AND status = 1", new String[]{String.valueOf(folderId)}, null)) {
                // Checking the count first keeps the code from reading a row out of an empty
                // cursor.
                if (cursor.getCount() == 0) {
                    return -1;
                }

                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this.getActivity(), StringRes.error_puzzle_query, Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    /**
     * Returns a value in [0, size); size must be positive, which findUnsolvedPuzzleId ensures by
     * returning early on an empty cursor.
     */
    private int randomIndex(int size) {
        return random.nextInt(size);
    }

    /**
     * Picks one status-0 puzzle of the folder at random by moving to a random row index. For
     * example, with 7 matching rows the cursor lands on a row from 0 to 6. An empty result gives
     * -1 without calling randomIndex, and so does a provider error, after a toast.
     */
    private long findUnsolvedPuzzleId(long folderId) {
        try {
            try (Cursor cursor = this.getActivity().getContentResolver().query(SqlContentProvider.sudokuUri, STATE_PROJECTION, "folder_id = ? AND status = 0", new String[]{String.valueOf(folderId)}, null)) {
                if (cursor.getCount() == 0) {
                    return -1;
                }

                cursor.moveToPosition(randomIndex(cursor.getCount()));
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this.getActivity(), StringRes.error_puzzle_query, Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    /**
     * Returns -1 on a missing row or a provider error, and onResume treats that like any status other
     * than 1.
     */
    private int getPuzzleStatus(long puzzleId) {
        try {
            try (Cursor cursor = SqlContentProvider.queryById(this.getActivity(), SqlContentProvider.sudokuUri, puzzleId, STATUS_PROJECTION)
            ) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            Toast.makeText(this.getActivity(), StringRes.error_puzzle_query, Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    /**
     * Reached through the delayed post in initFromBundle. It passes the fragment and the
     * application so StartupTask can reach the content resolver.
     */
    private void startInitTask() {
        new StartupTask().start(this, getActivity().getApplication());
    }

    /**
     * Each game link hands a fixed package name to the activity's openAppOrStore.
     */
    private void openKlondike(View view) {
        getMainActivity().openAppOrStore("com.examplegames.klondike");
    }

    private void openBubbleShooter(View view) {
        getMainActivity().openAppOrStore("com.examplegames.bubbleshooter");
    }

    private void openLines(View view) {
        getMainActivity().openAppOrStore("com.examplegames.lines");
    }

    private void openBubbles(View view) {
        getMainActivity().openAppOrStore("com.examplegames.bubbles");
    }

    /**
     * Wired as the second callback of both dialogs, and it acts only on the New dialog. There it
     * writes status 0 to the stored unsolvedPuzzleId and opens that puzzle instead of the one in
     * progress. On the Reset dialog the tag does not match, so nothing happens.
     */
    private void onNewGameDialogResult(DialogFragment dialog, long folderId) {
        final String tag = dialog.getTag();

        if ("com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New".equals(tag)) {
            resetPuzzleStatus(unsolvedPuzzleId);
            getMainActivity().openSudokuPlay(unsolvedPuzzleId);
        }
    }

    /**
     * The New dialog is built with playingPuzzleId and the Reset dialog with the folder id, and
     * each branch uses its id that way. Reset marks the fragment busy and refreshes the menu
     * before handing the folder to a background task.
     */
    private void onYesNoDialogResult(DialogFragment dialog, long folderId) {
        final String tag = dialog.getTag();

        if ("com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New".equals(tag)) {
            // For the New dialog the id is playingPuzzleId, so this branch resumes the game
            // already in progress.
            getMainActivity().openSudokuPlay(folderId);
        } else if ("com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset".equals(tag)) {
            // busy is raised before the menu refresh on the next line, so the refreshed menu
            // already shows the items disabled.
            setInProgress(true);
            getActivity().invalidateOptionsMenu();
            new ResetPuzzlesTask().start(this, getActivity().getApplicationContext(), folderId);
        }
    }

    /**
     * Writes status 0 to one puzzle by id. It returns true when the provider call completes, and
     * false after a toast when the call throws.
     */
    private boolean resetPuzzleStatus(long puzzleId) {
        ContentValues values = new ContentValues();
        values.put("status", 0);

        try {
            SqlContentProvider.updateById(getActivity(), SqlContentProvider.sudokuUri, puzzleId, values);
            return true;
        } catch (RuntimeException e) {
            Toast.makeText(this.getActivity(), StringRes.error_puzzle_update, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Gives the selected size button no padding and every other one a padding of a fifth of the
     * smaller side of the 4x4 button, so the selected board draws larger. For example, a 120x100
     * button gives 100 / 5 = 20 pixels on each side of the unselected buttons. Before layout the
     * width and height are 0, which leaves all four with 0 padding.
     */
    private void updateBoardPadding() {
        int percent = 5;
        int size = Math.min(size4Button.getWidth(), size4Button.getHeight());
        int padding = size / percent;
        size4Button.setPadding((boardSize == 2 ? 0 : padding), (boardSize == 2 ? 0 : padding), (boardSize == 2 ? 0 : padding), (boardSize == 2 ? 0 : padding));
        size9Button.setPadding((boardSize == 3 ? 0 : padding), (boardSize == 3 ? 0 : padding), (boardSize == 3 ? 0 : padding), (boardSize == 3 ? 0 : padding));
        size16Button.setPadding((boardSize == 4 ? 0 : padding), (boardSize == 4 ? 0 : padding), (boardSize == 4 ? 0 : padding), (boardSize == 4 ? 0 : padding));
        size25Button.setPadding((boardSize == 5 ? 0 : padding), (boardSize == 5 ? 0 : padding), (boardSize == 5 ? 0 : padding), (boardSize == 5 ? 0 : padding));
        size4Button.invalidate();
        size9Button.invalidate();
        size16Button.invalidate();
        size25Button.invalidate();
        // Also refreshes the level buttons, since their enabled state depends on the same
        // boardSize.
        updateButtonStates();
    }

    /**
     * Appends the grid width to the board title; for example, boardSize 4 gives the title followed
     * by " 16x16". Any other value falls to default, which sets the bare title through the
     * resource-id overload.
     */
    private void updateTitle() {
        switch (boardSize) {
            case 2:
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.board_title) + " 4x4");
                break;
            case 3:
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.board_title) + " 9x9");
                break;
            case 4:
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.board_title) + " 16x16");
                break;
            case 5:
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.board_title) + " 25x25");
                break;

            default:
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(StringRes.board_title);
        }
    }

    /**
     * Navigation calls go through this cast, so the fragment must be hosted by MainActivity; any
     * other host makes the cast throw ClassCastException.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.main_fragment, container, false);
        return view;
    }

    /**
     * Runs at the end of onViewCreated. It takes the event listener and settings store from the
     * activity before onResume uses them, defers StartupTask by 10 ms on the main looper, and
     * installs the menu provider tied to the view's lifecycle.
     */
    public void initFromBundle(Bundle savedInstanceState) {
        lifecycleTracker = getMainActivity().getGameEventListener();
        prefs = getMainActivity().getSettingsStore();

        // Start the init task after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(this::startInitTask, 10);

        installMenuProvider();
    }

    public void installMenuProvider() {
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(MenuRes.main_menu, menu);
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);

                MenuItem continueItem = menu.findItem(IdRes.menu_continue);
                if (continueItem != null) {
                    // Continue needs both an idle fragment and a puzzle that onResume confirmed is
                    // still in progress.
                    continueItem.setEnabled(!busy && currentPuzzleId >= 0);
                }

                MenuItem newItem = menu.findItem(IdRes.menu_new);
                if (newItem != null) {
                    newItem.setEnabled(!busy);
                }

                MenuItem historyItem = menu.findItem(IdRes.menu_history);
                if (historyItem != null) {
                    historyItem.setEnabled(!busy);
                }

                MenuItem foldersItem = menu.findItem(IdRes.menu_folders);
                if (foldersItem != null) {
                    foldersItem.setEnabled(!busy);
                }

                MenuItem settingsItem = menu.findItem(IdRes.menu_settings);
                if (settingsItem != null) {
                    settingsItem.setEnabled(!busy);
                }

                MenuItem adItem = menu.findItem(IdRes.menu_ads);
                if (adItem != null) {
                    // The ads item is visible only while the activity reports billing as not
                    // ready.
                    adItem.setVisible(!getMainActivity().isBillingReady());
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // While busy, the selection is consumed and only the busy toast is shown.
                if (checkBusy()) return true;

                int itemId = menuItem.getItemId();
                if (itemId == IdRes.menu_continue) {
                    if (currentPuzzleId >= 0) {
                        getMainActivity().openSudokuPlay(currentPuzzleId);
                    }

                    return true;
                }

                if (itemId == IdRes.menu_folders) {
                    getMainActivity().openFolderList();
                    return true;
                }

                if (itemId == IdRes.menu_history) {
                    getMainActivity().openHistoryList();
                    return true;
                }

                // Items not handled above, such as the new and settings items, return false so
                // other menu handlers may still take them.
                return false;
            }
        };

        // With the view lifecycle owner and RESUMED, the items appear only while this fragment is
        // resumed. The provider is removed when the view is destroyed, so recreating the view does
        // not stack duplicate menus.
        getActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Saves the board side so onResume can restore it, and undoes the tracker registration made in onResume.
     */
    @Override
    public void onPause() {
        lifecycleTracker.unregister(this);
        prefs.setBoardSize(boardSize);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleTracker.register(this);

        // Overwrites any in-memory size with the stored one, which onPause wrote last.
        boardSize = prefs.getBoardSize();
        currentPuzzleId = prefs.getCurrentPuzzleId();
        // A stored id survives only while its puzzle still has status 1. For example, an id whose
        // puzzle now reads 0, or whose lookup fails with -1, becomes -1 and disables Continue.
        if (currentPuzzleId >= 0 && getPuzzleStatus(currentPuzzleId) != 1) {
            currentPuzzleId = -1;
        }
        continueButton.setEnabled(currentPuzzleId >= 0);

        // Padding is left as it is here; it is refreshed by the startup task and by the size
        // clicks.
        updateButtonStates();
        updateTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the action bar into the start screen's form: no Up arrow, the main title, an empty
        // subtitle and the home icon.
        var ab = (AppCompatActivity) getActivity();
        ActionBar actionBar = ab.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(StringRes.main_title);
        actionBar.setSubtitle("");
        actionBar.setIcon(Icons.HOME);

        actionBar.show();

        // All fourteen buttons must exist in the layout, since each lookup result is used without
        // a null check.
        size4Button = view.findViewById(IdRes.size4_button);
        size9Button = view.findViewById(IdRes.size9_button);
        size16Button = view.findViewById(IdRes.size16_button);
        size25Button = view.findViewById(IdRes.size25_button);
        level1Button = view.findViewById(IdRes.level1_button);
        level2Button = view.findViewById(IdRes.level2_button);
        level3Button = view.findViewById(IdRes.level3_button);
        level4Button = view.findViewById(IdRes.level4_button);
        level5Button = view.findViewById(IdRes.level5_button);
        level6Button = view.findViewById(IdRes.level6_button);
        continueButton = view.findViewById(IdRes.continue_button);
        foldersButton = view.findViewById(IdRes.folders_button);
        historyButton = view.findViewById(IdRes.history_button);
        settingsButton = view.findViewById(IdRes.settings_button);

        // All of them route to onClick, which dispatches on the view id.
        size4Button.setOnClickListener(this);
        size9Button.setOnClickListener(this);
        size16Button.setOnClickListener(this);
        size25Button.setOnClickListener(this);
        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
        level4Button.setOnClickListener(this);
        level5Button.setOnClickListener(this);
        level6Button.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        foldersButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        // A link missing from the layout is skipped.
        View klondikeLink = view.findViewById(IdRes.klondike_link);
        View bubbleShooterLink = view.findViewById(IdRes.bubble_shooter_link);
        View linesLink = view.findViewById(IdRes.lines_link);
        View bubblesLink = view.findViewById(IdRes.bubbles_link);

        if (klondikeLink != null) {
            klondikeLink.setOnClickListener(v -> openKlondike(v));
        }

        if (bubbleShooterLink != null) {
            bubbleShooterLink.setOnClickListener(v -> openBubbleShooter(v));
        }

        if (linesLink != null) {
            linesLink.setOnClickListener(v -> openLines(v));
        }

        if (bubblesLink != null) {
            bubblesLink.setOnClickListener(v -> openBubbles(v));
        }

        // Called last so the buttons are already bound when StartupTask later calls
        // updateBoardPadding.
        initFromBundle(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Size changes are kept in memory only until onPause saves them.
        if (v.getId() == IdRes.size4_button) {
            boardSize = 2;
            updateBoardPadding();
            updateTitle();
            return;
        }

        if (v.getId() == IdRes.size9_button) {
            boardSize = 3;
            updateBoardPadding();
            updateTitle();
            return;
        }

        if (v.getId() == IdRes.size16_button) {
            boardSize = 4;
            updateBoardPadding();
            updateTitle();
            return;
        }

        if (v.getId() == IdRes.size25_button) {
            boardSize = 5;
            updateBoardPadding();
            updateTitle();
            return;
        }

        // Every level branch follows the same four cases after finding its folder. With a puzzle
        // in progress and an unsolved one, it shows a dialog tagged New that carries
        // playingPuzzleId. With only one in progress, or only an unsolved one, it opens that
        // puzzle. With neither, it shows a dialog tagged Reset that carries the folder id. For
        // example, level 1 on a 9x9 board, with puzzle 12 at status 1 and puzzles 15 and 18 at
        // status 0, shows the New dialog with id 12.
        if (v.getId() == IdRes.level1_button) {
            level = 1;

            long folderId = findFolderId(boardSize, level);
            // -1 covers both a missing folder and a failed query.
            if (folderId == -1) {
                Toast.makeText(this.getActivity(), StringRes.error_folder_query, Toast.LENGTH_SHORT).show();
                return;
            }

            // Puzzle of this folder with status 1
            playingPuzzleId = findPlayingPuzzleId(folderId);

            // Select unsolved puzzle for new game
            unsolvedPuzzleId = findUnsolvedPuzzleId(folderId);

            if (playingPuzzleId >= 0) {
                if (unsolvedPuzzleId >= 0) {
                    // The tag given to show must match the string the callbacks compare against,
                    // since the tag alone picks their branch.
                    ConfirmDialog.createWithMessageRes(
                            playingPuzzleId,
                            null,
                            StringRes.continue_or_new_level1,
                            StringRes.continue_game,
                            StringRes.new_game,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New");
                } else {
                    getMainActivity().openSudokuPlay(playingPuzzleId);
                }
            } else {
                if (unsolvedPuzzleId >= 0) {
                    getMainActivity().openSudokuPlay(unsolvedPuzzleId);
                } else {
                    // Reaching here means the folder has no puzzle with status 0 or 1. The dialog
                    // carries the folder id so the first callback can reset that folder.
                    ConfirmDialog.createWithMessageRes(
                            folderId,
                            null,
                            StringRes.reset_level1,
                            android.R.string.ok,
                            android.R.string.cancel,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset");
                }
            }

            return;
        }

        // Same flow as level 1, using the level 2 folder and messages.
        if (v.getId() == IdRes.level2_button) {
            level = 2;

            long folderId = findFolderId(boardSize, level);
            if (folderId == -1) {
                Toast.makeText(this.getActivity(), StringRes.error_folder_query, Toast.LENGTH_SHORT).show();
                return;
            }

            // Puzzle of this folder with status 1
            playingPuzzleId = findPlayingPuzzleId(folderId);

            // Select unsolved puzzle for new game
            unsolvedPuzzleId = findUnsolvedPuzzleId(folderId);

            if (playingPuzzleId >= 0) {
                if (unsolvedPuzzleId >= 0) {
                    ConfirmDialog.createWithMessageRes(
                            playingPuzzleId,
                            null,
                            StringRes.continue_or_new_level2,
                            StringRes.continue_game,
                            StringRes.new_game,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New");
                } else {
                    getMainActivity().openSudokuPlay(playingPuzzleId);
                }
            } else {
                if (unsolvedPuzzleId >= 0) {
                    getMainActivity().openSudokuPlay(unsolvedPuzzleId);
                } else {
                    ConfirmDialog.createWithMessageRes(
                            folderId,
                            null,
                            StringRes.reset_level2,
                            android.R.string.ok,
                            android.R.string.cancel,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset");
                }
            }

            return;
        }

        // Same flow as level 1, using the level 3 folder and messages.
        if (v.getId() == IdRes.level3_button) {
            level = 3;

            long folderId = findFolderId(boardSize, level);
            if (folderId == -1) {
                Toast.makeText(this.getActivity(), StringRes.error_folder_query, Toast.LENGTH_SHORT).show();
                return;
            }

            // Puzzle of this folder with status 1
            playingPuzzleId = findPlayingPuzzleId(folderId);

            // Select unsolved puzzle for new game
            unsolvedPuzzleId = findUnsolvedPuzzleId(folderId);

            if (playingPuzzleId >= 0) {
                if (unsolvedPuzzleId >= 0) {
                    ConfirmDialog.createWithMessageRes(
                            playingPuzzleId,
                            null,
                            StringRes.continue_or_new_level3,
                            StringRes.continue_game,
                            StringRes.new_game,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New");
                } else {
                    getMainActivity().openSudokuPlay(playingPuzzleId);
                }
            } else {
                if (unsolvedPuzzleId >= 0) {
                    getMainActivity().openSudokuPlay(unsolvedPuzzleId);
                } else {
                    ConfirmDialog.createWithMessageRes(
                            folderId,
                            null,
                            StringRes.reset_level3,
                            android.R.string.ok,
                            android.R.string.cancel,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset");
                }
            }

            return;
        }

        // Same flow as level 1, using the level 4 folder and messages.
        if (v.getId() == IdRes.level4_button) {
            level = 4;

            long folderId = findFolderId(boardSize, level);
            if (folderId == -1) {
                Toast.makeText(this.getActivity(), StringRes.error_folder_query, Toast.LENGTH_SHORT).show();
                return;
            }

            // Puzzle of this folder with status 1
            playingPuzzleId = findPlayingPuzzleId(folderId);

            // Select unsolved puzzle for new game
            unsolvedPuzzleId = findUnsolvedPuzzleId(folderId);

            if (playingPuzzleId >= 0) {
                if (unsolvedPuzzleId >= 0) {
                    ConfirmDialog.createWithMessageRes(
                            playingPuzzleId,
                            null,
                            StringRes.continue_or_new_level4,
                            StringRes.continue_game,
                            StringRes.new_game,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New");
                } else {
                    getMainActivity().openSudokuPlay(playingPuzzleId);
                }
            } else {
                if (unsolvedPuzzleId >= 0) {
                    getMainActivity().openSudokuPlay(unsolvedPuzzleId);
                } else {
                    ConfirmDialog.createWithMessageRes(
                            folderId,
                            null,
                            StringRes.reset_level4,
                            android.R.string.ok,
                            android.R.string.cancel,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset");
                }
            }

            return;
        }

        // updateButtonStates enables this button only when the side is not 2, 4 or 5.
        if (v.getId() == IdRes.level5_button) {
            level = 5;

            long folderId = findFolderId(boardSize, level);
            if (folderId == -1) {
                Toast.makeText(this.getActivity(), StringRes.error_folder_query, Toast.LENGTH_SHORT).show();
                return;
            }

            // Puzzle of this folder with status 1
            playingPuzzleId = findPlayingPuzzleId(folderId);

            // Select unsolved puzzle for new game
            unsolvedPuzzleId = findUnsolvedPuzzleId(folderId);

            if (playingPuzzleId >= 0) {
                if (unsolvedPuzzleId >= 0) {
                    ConfirmDialog.createWithMessageRes(
                            playingPuzzleId,
                            null,
                            StringRes.continue_or_new_level5,
                            StringRes.continue_game,
                            StringRes.new_game,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New");
                } else {
                    getMainActivity().openSudokuPlay(playingPuzzleId);
                }
            } else {
                if (unsolvedPuzzleId >= 0) {
                    getMainActivity().openSudokuPlay(unsolvedPuzzleId);
                } else {
                    ConfirmDialog.createWithMessageRes(
                            folderId,
                            null,
                            StringRes.reset_level5,
                            android.R.string.ok,
                            android.R.string.cancel,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset");
                }
            }

            return;
        }

        // updateButtonStates enables this button only for side 3, so this looks up the 9x9 level 6
        // folder.
        if (v.getId() == IdRes.level6_button) {
            level = 6;

            long folderId = findFolderId(boardSize, level);
            if (folderId == -1) {
                Toast.makeText(getActivity(), StringRes.error_folder_query, Toast.LENGTH_SHORT).show();
                return;
            }

            // Puzzle of this folder with status 1
            playingPuzzleId = findPlayingPuzzleId(folderId);

            // Select unsolved puzzle for new game
            unsolvedPuzzleId = findUnsolvedPuzzleId(folderId);

            if (playingPuzzleId >= 0) {
                if (unsolvedPuzzleId >= 0) {
                    ConfirmDialog.createWithMessageRes(
                            playingPuzzleId,
                            null,
                            StringRes.continue_or_new_level6,
                            StringRes.continue_game,
                            StringRes.new_game,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New");
                } else {
                    getMainActivity().openSudokuPlay(playingPuzzleId);
                }
            } else {
                if (unsolvedPuzzleId >= 0) {
                    getMainActivity().openSudokuPlay(unsolvedPuzzleId);
                } else {
                    ConfirmDialog.createWithMessageRes(
                            folderId,
                            null,
                            StringRes.reset_level6,
                            android.R.string.ok,
                            android.R.string.cancel,
                            null, true, true,
                            (d, f) -> onYesNoDialogResult(d, f),
                            (d, f) -> onNewGameDialogResult(d, f),
                            null, null)
                            .show(this.getParentFragmentManager(), "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset");
                }
            }

            return;
        }

        // onResume disables this button when currentPuzzleId is -1, and the check below covers
        // that case as well.
        if (v.getId() == IdRes.continue_button) {
            if (currentPuzzleId >= 0) {
                getMainActivity().openSudokuPlay(currentPuzzleId);
            }

            return;
        }

        if (v.getId() == IdRes.folders_button) {
            getMainActivity().openFolderList();
            return;
        }

        if (v.getId() == IdRes.history_button) {
            getMainActivity().openHistoryList();
            return;
        }

        if (v.getId() == IdRes.settings_button) {
            getMainActivity().openSettings();
            return;
        }

        // Reaching here means a view with an unknown id was given this listener; the game links
        // use their own lambdas and do not come through onClick.
        throw new IllegalStateException("Unexpected value: " + v.getId());
    }

    @Override
    public boolean checkBusy() {
        if (busy) {
            Toast.makeText(getActivity(), StringRes.busy_message, Toast.LENGTH_SHORT).show();
        }

        return busy;
    }

    /**
     * Only the Reset path sets busy through this method; the tasks write the field directly.
     */
    private void setInProgress(boolean inProgress) {
        busy = inProgress;
    }

    /**
     * Shows the loading progress, runs a throwaway folder query, then clears the progress, tells
     * the activity that startup is done and schedules the board padding.
     */
    private static class StartupTask extends BackgroundTask {
        @Override
        protected void onPostExecute(Object fragment) {
            finishStartup((LevelSelectFragment) fragment);
        }

        @Override
        protected LevelSelectFragment doInBackground(Object... objects) {
            // Arguments arrive in the order start received them: the fragment, then the
            // application context.
            LevelSelectFragment fragment = (LevelSelectFragment) objects[0];
            Context context = (Context) objects[1];

            // Touch the database so it is opened in the background.
            try (Cursor cursor = context.getContentResolver().query(SqlContentProvider.folderUri, null, "_id = 1",
                    null, null)) {
            } catch (RuntimeException e) {
                // Ignore database errors
            }

            // Returned so onPostExecute receives the fragment and can cast it back.
            return fragment;
        }

        /**
         * Marks the fragment busy, refreshes the menu and shows the loading progress before
         * handing the arguments to execute; finishStartup undoes all three.
         */
        public BackgroundTask start(Object... args) {
            LevelSelectFragment fragment = (LevelSelectFragment) args[0];
            fragment.busy = true;
            fragment.getActivity().invalidateOptionsMenu();
            fragment.showProgress(StringRes.loading);

            return execute(args);
        }

        protected void finishStartup(LevelSelectFragment fragment) {
            try {
                fragment.hideProgress();
                fragment.getActivity().invalidateOptionsMenu();

                fragment.getMainActivity().onStartupFinished();
                // Posted with a 200 ms delay, so updateBoardPadding runs later on the main thread
                // rather than inside this callback.
                new Handler(Looper.getMainLooper()).postDelayed(() -> refreshBoard(fragment), 200);
            } catch (RuntimeException e) {
                // Ignore failure
            } finally {
                // Placed in finally so busy is cleared even when a call above throws, for example
                // after the activity is gone.
                fragment.busy = false;
            }
        }

        /**
         * Recomputes the board button padding once the layout has its size.
         */
        private static void refreshBoard(LevelSelectFragment fragment) {
            try {
                fragment.updateBoardPadding();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Sets the puzzles of one folder back to status 0 and then opens one of them at random, with
     * the fragment busy throughout.
     */
    private static class ResetPuzzlesTask extends BackgroundTask {
        /**
         * Filled in doInBackground from the third argument and read again in applyResult, so the
         * same task object carries both steps.
         */
        private long folderId;
        /**
         * Starts true and becomes false only if the update throws; applyResult picks its toast
         * from it.
         */
        private boolean succeeded = true;

        @Override
        protected void onPostExecute(Object fragment) {
            applyResult((LevelSelectFragment) fragment);
        }

        @Override
        protected LevelSelectFragment doInBackground(Object... objects) {
            LevelSelectFragment fragment = (LevelSelectFragment) objects[0];
            Context context = (Context) objects[1];
            // The folder id arrives boxed as a Long through start's varargs.
            folderId = (Long) objects[2];

            try {
                ContentValues values = new ContentValues();
                values.put("status", 0);

                // Only rows whose status is not already 0 are rewritten; for example, a folder
                // whose three puzzles have statuses 1, 0 and 0 gets one row updated.
                context.getContentResolver().update(SqlContentProvider.sudokuUri, values,
                        "folder_id = ? AND status != 0",
                        new String[]{String.valueOf(folderId)});
            } catch (RuntimeException e) {
                succeeded = false;
            }

            return fragment;
        }

        /**
         * Same setup as StartupTask.start, but with the resetting message.
         */
        public BackgroundTask start(Object... args) {
            LevelSelectFragment fragment = (LevelSelectFragment) args[0];
            fragment.busy = true;
            fragment.getActivity().invalidateOptionsMenu();
            fragment.showProgress(StringRes.resetting_puzzles);

            return execute(args);
        }

        protected void applyResult(LevelSelectFragment fragment) {
            try {
                fragment.hideProgress();
                fragment.getActivity().invalidateOptionsMenu();

                if (succeeded) {
                    Toast.makeText(fragment.getActivity(), StringRes.reset_done,
                            Toast.LENGTH_SHORT).show();

                    // Open unsolved puzzle for playing
                    fragment.unsolvedPuzzleId = fragment.findUnsolvedPuzzleId(folderId);
                    // If the folder holds no puzzles at all, the lookup returns -1 and nothing
                    // opens after the toast.
                    if (fragment.unsolvedPuzzleId >= 0) {
                        fragment.getMainActivity().openSudokuPlay(fragment.unsolvedPuzzleId);
                    }
                } else {
                    Toast.makeText(fragment.getActivity(), StringRes.reset_failed,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (RuntimeException e) {
                // Ignore failure
            } finally {
                // Placed in finally so a throw above cannot leave the fragment stuck in the busy
                // state.
                fragment.busy = false;
            }
        }
    }
}
