/*
 * Wraps a configurable alert dialog in a fragment. The static factories all route through
 * createFrom, which writes the title, message, button labels and cancel flags into the argument
 * bundle and keeps the four callbacks in plain fields. onCreateDialog rebuilds the alert from the
 * bundle and registers the fragment as the click listener for every button. onClick and onCancel
 * then pass the stored id to the matching callback. Because the callbacks live only in fields, a
 * restored instance dismisses itself instead of showing without them.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private long savedId;
    private ConfirmCallback positiveListener, negativeListener, neutralListener, cancelListener;

    /**
     * Takes the message from a string resource; a null title or button resource leaves that part
     * out.
     */
    public static ConfirmDialog createWithMessageRes(long id, Integer titleRes, int messageRes, Integer positiveRes, Integer negativeRes, Integer neutralRes,
                        boolean cancelable, boolean outsideCancelable,
                        ConfirmCallback positiveListener, ConfirmCallback negativeListener, ConfirmCallback neutralListener, ConfirmCallback cancelListener) {
        return createFrom(id, titleRes, messageRes, null, positiveRes, negativeRes, neutralRes, cancelable, outsideCancelable, positiveListener, negativeListener, neutralListener, cancelListener);
    }

    /**
     * Same as createWithMessageRes, but the message is a literal string.
     */
    public static ConfirmDialog createWithMessageText(long id, Integer titleRes, String messageText, Integer positiveRes, Integer negativeRes, Integer neutralRes,
                         boolean cancelable, boolean outsideCancelable,
                         ConfirmCallback positiveListener, ConfirmCallback negativeListener, ConfirmCallback neutralListener, ConfirmCallback cancelListener) {
        return createFrom(id, titleRes, null, messageText, positiveRes, negativeRes, neutralRes, cancelable, outsideCancelable, positiveListener, negativeListener, neutralListener, cancelListener);
    }

    /**
     * Erstellt einen Dialog mit einer simplen Nachricht und nur einem OK Button.<br>
     *     - savedId == -1<br>
     *     - kein Titel<br>
     *     - Button für Positiv<br>
     *     - kein Listener<br>
     *     - cancelable<br>
     *     - cancelable bei touch außerhalb
     *
     * @param messageRes Nachricht
     * @return der Dialog
     */
    public static ConfirmDialog newMessageInstance(int messageRes) {
        return createFrom(-1, null, messageRes, null, android.R.string.ok, null, null,
                true, true, null, null, null, null);
    }
    /**
     * Plain-text counterpart of newMessageInstance: id -1, no title, one OK button, no callbacks,
     * cancelable both ways.
     */
    public static ConfirmDialog newTextInstance(String message) {
        return createFrom(-1, null, null, message, android.R.string.ok, null, null,
                true, true, null, null, null, null);
    }

    private static ConfirmDialog createFrom(long id, Integer titleRes, Integer messageRes, String messageText, Integer positiveRes, Integer negativeRes, Integer neutralRes, boolean cancelable, boolean cancelableOutside,
                      ConfirmCallback positiveListener, ConfirmCallback negativeListener, ConfirmCallback neutralListener, ConfirmCallback cancelListener)
    {
        Bundle args = new Bundle();
        // Convenience factories pass -1. onCreateDialog falls back to 0 when the key is absent.
        args.putLong("saved_id", id);
        // A message resource wins; the text is stored only when messageRes is null.
        if(messageRes != null)
            args.putInt("message_res_id", messageRes);
        else
            args.putString("message_text", messageText);
        // Absent keys mean the matching title or button is not added, so a null button resource
        // hides that button.
        if(titleRes != null)
            args.putInt("title_res_id", titleRes);
        if(positiveRes != null)
            args.putInt("positive_res_id", positiveRes);
        if(negativeRes != null)
            args.putInt("negative_res_id", negativeRes);
        if(neutralRes != null)
            args.putInt("neutral_res_id", neutralRes);
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("cancelable_outside", cancelableOutside);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        // Listeners are set on the instance, not in the bundle, so they are lost if the system
        // recreates the fragment.
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeListener(negativeListener);
        dialog.setNeutralListener(neutralListener);
        dialog.setCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Erstellt einen Dialog mit einem Titel und einem Nachrichtentext und Ok/Abbrechen Buttons.<br>
     *     - savedId == -1<br>
     *     - Button Positiv==Ok / Negativ==Abbrechen<br>
     *     - neutral disabled<br>
     *     - cancelable<br>
     *     - cancelable bei touch außerhalb
     *
     * @param titleRes Titel
     * @param messageRes Nachricht
     * @param positive Callback
     * @return der Dialog
     */
    public static ConfirmDialog newTitledInstance(Integer titleRes, int messageRes, ConfirmCallback positive) {
        return createFrom(-1, titleRes, messageRes, null, android.R.string.ok, android.R.string.cancel, null,
                true, true, positive,
                null, null, null);
    }

    public void setCancelListener(ConfirmCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setNegativeListener(ConfirmCallback negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setNeutralListener(ConfirmCallback neutralListener) {
        this.neutralListener = neutralListener;
    }

    public void setPositiveListener(ConfirmCallback positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Runs on back press or, if allowed, on outside touch, not on button clicks; the callback
     * fires before the fragment's own cancel handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if(cancelListener != null)
            cancelListener.onResult(this, savedId);
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other which value is ignored; the AlertDialog closes itself after a button click.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                if(positiveListener != null)
                    positiveListener.onResult(this, savedId);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if(negativeListener != null)
                    negativeListener.onResult(this, savedId);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if(neutralListener != null)
                    neutralListener.onResult(this, savedId);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args == null)
            args = new Bundle();
        // Callbacks held in fields are null on a recreated instance, which is why it closes.
        if(savedInstanceState != null) {
            // nach Wiederherstellung schließen
            dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // onClick and onCancel report this value, so they depend on onCreateDialog having run
        // first.
        savedId = args.getLong("saved_id", 0);
        if(args.containsKey("positive_res_id"))
            builder.setPositiveButton(args.getInt("positive_res_id"), this);
        if(args.containsKey("negative_res_id"))
            builder.setNegativeButton(args.getInt("negative_res_id"), this);
        if(args.containsKey("neutral_res_id"))
            builder.setNeutralButton(args.getInt("neutral_res_id"), this);
        if(args.containsKey("title_res_id"))
            builder.setTitle(args.getInt("title_res_id"));
        // Mirrors createFrom: the resource message is checked first, then the text.
        if(args.containsKey("message_res_id"))
            builder.setMessage(getString(args.getInt("message_res_id")));
        else if(args.containsKey("message_text"))
            builder.setMessage(args.getString("message_text"));
        Dialog dialog = builder.create();
        // Defaults of true apply when the flags are missing, e.g. for an instance created without
        // arguments.
        dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_outside", true));
        dialog.setCancelable(args.getBoolean("cancelable", true));
        // DialogFragment applies its own cancelable flag to the dialog when shown, so the fragment
        // flag must agree with the dialog's.
        setCancelable(args.getBoolean("cancelable", true));
        return dialog;
    }

    /**
     * Receives the fragment and the id given at creation, so one callback can serve several
     * dialogs.
     */
    public interface ConfirmCallback {
        void onResult(DialogFragment dialog, long id);
    }
}
