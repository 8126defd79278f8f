/*
 * Offers sudoku orders 2 to 5 as radio buttons. selectedOrder holds the order number or -1 for
 * none; readSelection maps the checked button id to that number and writeSelection does the
 * reverse. onCreateDialog restores the order from saved state or the "order" argument, then
 * watches the group so OK is enabled only while a button is checked. On OK the group is read again
 * and an order other than -1 is passed to the listener.
 */
package ui.options;

import sudoku.play.IdRes;
import sudoku.play.LayoutRes;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class RadioDialogFragment
extends DialogFragment
implements DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Called with 2, 3, 4 or 5; never with -1.
     */
    public interface OnOrderSelectedListener {
		void onOrderSelected(int anOrder);
	}

	/**
	 * Not kept in arguments; after recreation it stays null until setListener is called, and null
	 * only skips the callback.
	 */
	private OnOrderSelectedListener listener = null;

	private RadioGroup radioGroup;
	/**
	 * onCheckedChanged may leave a raw button id here; readSelection runs before every save and
	 * apply, so those see only an order or -1.
	 */
	private int selectedOrder;

	/**
	 * If an order is selected, passes it to the listener.
	 * @return always true
	 */
	private boolean applySelection() {
		// Re-reads the group so a raw id left by onCheckedChanged is replaced with the order
		// number.
		this.readSelection();
		if (this.selectedOrder != -1) {
			if (this.listener != null) {
				this.listener.onOrderSelected(this.selectedOrder);
			}
		}
		return true;
	}

	private void readSelection() {
	    // The group returns -1 when nothing is checked, which reaches the final else.
	    int checkedId = this.radioGroup.getCheckedRadioButtonId();
		if (checkedId == IdRes.radioOrder2) {
			this.selectedOrder = 2;
		} else if (checkedId == IdRes.radioOrder3) {
			this.selectedOrder = 3;
		} else if (checkedId == IdRes.radioOrder4) {
			this.selectedOrder = 4;
		} else if (checkedId == IdRes.radioOrder5) {
			this.selectedOrder = 5;
		} else {
			// Any id other than the four order buttons, -1 included, means no order.
			this.selectedOrder = -1;
		}
	}

	private void writeSelection() {
		// Example: 3 checks radioOrder3, while 7 or -1 clears the whole group.
		switch (this.selectedOrder) {
		case 2:
			this.radioGroup.check(IdRes.radioOrder2);
			break;
		case 3:
			this.radioGroup.check(IdRes.radioOrder3);
			break;
		case 4:
			this.radioGroup.check(IdRes.radioOrder4);
			break;
		case 5:
			this.radioGroup.check(IdRes.radioOrder5);
			break;
		default:
			this.radioGroup.clearCheck();
			break;
		}
	}

	/**
	 * Creates a new instance with the given title and the given selected order
	 * @param titleId the optional resource id of the title for the dialog
	 * @param order the sudoku order to preselect
	 * @param selectionListener listener of the resulting selection, only valid after dialogs ok is pressed
	 * @return A new instance.
	 */
	public static RadioDialogFragment newInstance(
		Integer titleId,
		int order,
		OnOrderSelectedListener selectionListener
	) {
		Bundle args = new Bundle();
		if (titleId != null) {
			args.putInt("title", titleId);
		}
		// The order is always stored, so onCreateDialog's getInt finds it for any instance made
		// here.
		args.putInt("order", order);
		final RadioDialogFragment instance = new RadioDialogFragment();
		instance.setArguments(args);
		instance.setListener(selectionListener);
		return instance;
	}

	public void setListener(OnOrderSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResume() {
	    super.onResume();
		if (this.getDialog() != null) {
            ((AlertDialog)this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.radioGroup.getCheckedRadioButtonId() != -1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		this.readSelection();
		// Same "order" key as the arguments; onCreateDialog reads it with -1 as default.
		outState.putInt("order", this.selectedOrder);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The group passes -1 when its check is cleared, which disables OK below.
		this.selectedOrder = checkedId;
 		if (this.getDialog() != null) {
 			((AlertDialog) this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.selectedOrder != -1);
 		}
	}

	@Override
	public void onClick(DialogInterface dlgInterface, int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			this.applySelection();
		} else {
			// cancel
			this.getDialog().cancel();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Bundle args = this.getArguments();
		if (args == null) {
			args = new Bundle();
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = this.getActivity()
			.getLayoutInflater()
			.inflate(LayoutRes.radioDialog, null);
		this.radioGroup = v.findViewById(IdRes.radioGroupOrder);

		if (savedInstanceState != null) {
			// Saved state takes precedence so a choice made before recreation is kept.
			this.selectedOrder = savedInstanceState.getInt("order", -1);
		} else {
			this.selectedOrder = args.getInt("order");
		}
		// Before the listener is attached, so restoring does not fire onCheckedChanged.
		this.writeSelection();

		this.radioGroup.setOnCheckedChangeListener(this);

		builder.setView(v)
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(android.R.string.cancel, this);
		if (args.containsKey("title")) {
			builder.setTitle(args.getInt("title"));
		}
		return builder.create();
	}
}
