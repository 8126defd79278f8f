package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Stellt einen einfachen Dialog zum Eingeben eines Textes dar.
 */
public class InputDialog extends DialogFragment implements DialogInterface.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    private EditText inputEdit;
    private InputCallback listener = null;
    private long savedId;

    /**
     * Submits the input if it is valid.
     * Calls the Callback of the dialog if there is a listener.
     *
     * @return Whether the input is valid.
     */
    private boolean submitInput() {
        // Blank or whitespace-only input is rejected, and the listener receives the trimmed text.
        if(!isInputEmpty()) {
            if(listener != null) {
                listener.onSubmit(this, getInputText(), savedId);
            }
            return true;
        }
        return false;
    }

    /**
     * Gets the entered text.
     *
     * @return The String chosen by the user, without leading or trailing whitespace.
     */
    private String getInputText() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * Single-line input with the default ok and cancel labels.
     */
    public static InputDialog newInstance(long savedId, Integer titleRes, Integer hintRes, String defValue, InputCallback callback) {
        return createInstance(savedId, titleRes, hintRes, defValue, null, null, false, callback);
    }

    /**
     * multiline must not be null, because createInstance unboxes it.
     */
    public static InputDialog newMultilineInstance(long savedId, Integer titleRes, Integer hintRes, String defValue, Boolean multiline, InputCallback callback) {
        return createInstance(savedId, titleRes, hintRes, defValue, null, null, multiline, callback);
    }

    /**
     * Creates an instance of the InputDialog.
     *
     * @param titleRes ID of the title resource.
     *                 If the title parameter is null, it does not set the title.
     * @param hintRes ID of the hint resource.
     *                If null, it does not set the hint.
     * @param defValue String as the predefined input.
     *                 If null, it does not set the input.
     * @param okRes ID of the string (ok, positive button)
     *              for if null android.R.string.ok taken
     * @param cancelRes ID of the string (cancel, negative button)
     *                  for if null android.R.string.cancel taken
     * @param multiline Whether to allow multiline input. default=false
     * @param callback Callback.
     * @return The dialog.
     */
    public static InputDialog createInstance(long savedId, Integer titleRes, Integer hintRes, String defValue,
                                             Integer okRes, Integer cancelRes, Boolean multiline, InputCallback callback) {
        Bundle args = new Bundle();
        if(titleRes != null)
            args.putInt("title", titleRes);
        if(hintRes != null)
            args.putInt("hint", hintRes);
        if(defValue != null)
            args.putString("text", defValue);
        if(okRes != null)
            args.putInt("ok_res_id", okRes);
        if(cancelRes != null)
            args.putInt("cancel_res_id", cancelRes);
        // The key is stored only when true, and onCreateDialog checks only whether it is present, not its
        // value.
        if(multiline)
            args.putBoolean("multiline", multiline);
        args.putLong("saved_id", savedId);
        InputDialog dialog = new InputDialog();
        dialog.setArguments(args);
        dialog.setListener(callback);
        return dialog;
    }

    private boolean isInputEmpty() {
        return TextUtils.isEmpty(getInputText());
    }

    /**
     * Sets the callback.
     *
     * @param callback Callback.
     */
    public void setListener(InputCallback callback) {
        listener = callback;
        // A fragment callback is also kept as the target fragment, which survives recreation.
        if(callback instanceof Fragment)
            setTargetFragment((Fragment) callback, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The positive button is enabled only while the trimmed text is non-empty, matching the
        // check in submitInput.
        if(getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the initial button state from the current input, including prefilled text.
        // afterTextChanged fires only on later edits.
        if(getDialog() != null) {
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!isInputEmpty());
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive leads here. An empty positive submit returns without
        // calling the listener.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            submitInput();
        } else {
            getDialog().cancel();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The done action submits and closes only for non-empty input. Otherwise it returns false
        // so the editor handles the action itself.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            if(submitInput()) {
                getDialog().dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args == null)
            args = Bundle.EMPTY;
        // After recreation the field is empty; the restored target fragment is the callback.
        if(listener == null && getTargetFragment() instanceof InputCallback)
            listener = (InputCallback) getTargetFragment();

        int okResId = args.getInt("ok_res_id", android.R.string.ok);
        int cancelResId = args.getInt("cancel_res_id", android.R.string.cancel);

        View layout = getActivity().getLayoutInflater().inflate(LayoutIds.inputLayout, null);
        inputEdit = layout.findViewById(ViewIds.inputEdit);

        if(args.containsKey("hint"))
            inputEdit.setHint(args.getInt("hint"));
        if(args.containsKey("text"))
            inputEdit.setText(args.getString("text"));
        if(args.containsKey("multiline"))
            inputEdit.setInputType(inputEdit.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // The listener is added after setText, so the prefilled value triggers no callback. onResume
        // sets the initial button state instead.
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnEditorActionListener(this);
        // Falls back to 0 when no id was stored.
        savedId = args.getLong("saved_id",0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout)
               .setPositiveButton(okResId, this)
               .setNegativeButton(cancelResId, this);

        if(args.containsKey("title"))
            builder.setTitle(args.getInt("title"));

        return builder.create();
    }

    /**
     * Interface for the listeners that need to implement the text the user typed in appropriately.
     */
    public interface InputCallback {
        /**
         * Called when the user submits their input.
         *
         * @param dialog The related dialog, may be used to differentiate calls from different sources.
         * @param input The String the user submitted (without leading or trailing whitespace).
         */
        void onSubmit(DialogFragment dialog, String input, long id);
    }
}
