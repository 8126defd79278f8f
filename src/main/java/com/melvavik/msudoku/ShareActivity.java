/*
 * Imports puzzle text shared from another app. onCreate accepts only a plain-text ACTION_SEND.
 * saveSharedText parses the text into a Board, finds or creates the shared folder through
 * SqlContentProvider, and saves a Game in that folder, reporting the outcome with a toast.
 */
package com.melvavik.msudoku;

import res.StringRes;

import app.sudoku.Board;
import app.sudoku.Game;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvavik.msudoku.sql.SqlContentProvider;

public class ShareActivity extends AppCompatActivity {

    private void saveSharedText(String text) {
        try {
            Board board = new Board(text);

            // The title comes from the same string resource that getOrCreateFolderId uses, so the
            // game is labelled with the folder it is stored in.
            String folderName = getString(StringRes.sharedFolderTitle);
            long folderId = SqlContentProvider.getOrCreateFolderId(this);

            // getOrCreateFolderId returns -1 for both a failed lookup and a failed insert instead
            // of throwing.
            if (folderId == -1) {
                Toast.makeText(this, StringRes.folderNotCreated, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            Game game = Game.fromBoard(folderId, folderName, board);
            game.save(this);
        } catch (RuntimeException e) {
            Toast.makeText(this, StringRes.importFailed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        finish();
        Toast.makeText(this, StringRes.importSucceeded, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only plain-text shares are imported; anything else closes the activity unread.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) saveSharedText(text);
        }
        // saveSharedText finishes the activity on every path, so this check only closes it when
        // nothing was imported and avoids calling finish() twice.
        if (!isFinishing()) finish();
    }
}
