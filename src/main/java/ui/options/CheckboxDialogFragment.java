/*
 * Shows seven checkboxes and maps them onto a PuzzleFilter: three play states (not started,
 * playing, solved) and four orders (2 to 5). onCreateDialog builds the view, restores the filter
 * from saved state or else from the arguments written by newInstance, copies it into the boxes,
 * and only then registers itself as change listener. Each toggle reads every box back into
 * settings and enables OK only while settings.noneShown() is false. On OK the boxes are read once
 * more and the filter goes to the listener, and onSaveInstanceState also reads them so unconfirmed
 * choices survive recreation.
 */
package ui.options;

import app.sudoku.PuzzleFilter;
import sudoku.play.IdRes;
import sudoku.play.LayoutRes;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that lets the user select a subset of checkboxes until the state is a valid filter
 */
public class CheckboxDialogFragment
extends DialogFragment
implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Receives the filter when OK is pressed and the filter does not report noneShown().
     */
    public interface OnApplyListener {
		void apply(PuzzleFilter filters);
	}

	/**
	 * Not kept in the arguments bundle, so a fragment the system recreates has no listener until
	 * setListener is called again; while null, the callback is just skipped.
	 */
	private OnApplyListener listener = null;

	/**
	 * Bound in onCreateDialog; first through seventh map in order to showNotStarted, showPlaying,
	 * showSolved and showOrder2 to showOrder5.
	 */
	private CheckBox checkFirst;
	private CheckBox checkSecond;
	private CheckBox checkThird;
	private CheckBox checkFourth;
	private CheckBox checkFifth;
	private CheckBox checkSixth;
	private CheckBox checkSeventh;
	/**
	 * Working copy created in onCreateDialog; it is only as current as the last readCheckboxes
	 * call.
	 */
	private PuzzleFilter settings;

	/**
	 * If the filter is valid, passes it to the listener.
	 * @return true if valid and applied, false otherwise
	 */
	private boolean applyFilters() {
		// Refreshes settings from the boxes first, so the validity check and the listener see what
		// is on screen.
		this.readCheckboxes();
        // When noneShown() is true, nothing reaches the listener and false is returned.
        if (!settings.noneShown()) {
			if (this.listener != null) {
				this.listener.apply(settings);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies all seven box states into settings; writeCheckboxes is its exact inverse, so both
	 * must pair the same box with the same field.
	 */
	private void readCheckboxes() {
		this.settings.showNotStarted = this.checkFirst.isChecked();
		this.settings.showPlaying = this.checkSecond.isChecked();
		this.settings.showSolved = this.checkThird.isChecked();
		this.settings.showOrder2 = this.checkFourth.isChecked();
		this.settings.showOrder3 = this.checkFifth.isChecked();
		this.settings.showOrder4 = this.checkSixth.isChecked();
		this.settings.showOrder5 = this.checkSeventh.isChecked();
	}

	private void writeCheckboxes() {
		// Runs in onCreateDialog before the change listeners are attached, so restoring does not
		// fire onCheckedChanged once per box.
		this.checkFirst.setChecked(this.settings.showNotStarted);
		this.checkSecond.setChecked(this.settings.showPlaying);
		this.checkThird.setChecked(this.settings.showSolved);
		this.checkFourth.setChecked(this.settings.showOrder2);
		this.checkFifth.setChecked(this.settings.showOrder3);
		this.checkSixth.setChecked(this.settings.showOrder4);
		this.checkSeventh.setChecked(this.settings.showOrder5);		
	}

	/**
	 * Creates a new instance with the given title and the given preselection of the given selector
	 * @param titleId the optional resource id of the title for the dialog
	 * @param filter the filter to preselect. May be null.
	 * @return A new instance.
	 */
	public static CheckboxDialogFragment newInstance(
		Integer titleId,
		PuzzleFilter filter,
		OnApplyListener applyListener
	) {
		// Arguments survive recreation of the fragment, unlike the listener passed below.
		Bundle args = new Bundle();
		if (titleId != null) {
			// onCreateDialog tests this key with containsKey, so a null titleId leaves the dialog
			// without a title.
			args.putInt("title", titleId);
		}
		if (filter != null) {
            // A null filter writes nothing, and onCreateDialog then restores from a bundle without
            // filter entries.
            filter.save(args);
		}
		final CheckboxDialogFragment instance = new CheckboxDialogFragment();
		instance.setArguments(args);
		instance.setListener(applyListener);
		return instance;
	}

	public void setListener(OnApplyListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResume() {
	    super.onResume();
		// The OK button's enabled state is synced with the restored filter once the dialog exists;
		// getDialog is null if the fragment is not shown as a dialog.
		if (this.getDialog() != null) {
            ((AlertDialog) this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!this.settings.noneShown());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		// Reads the boxes before saving so toggles not yet confirmed are kept; onCreateDialog
		// prefers this bundle over the arguments.
		this.readCheckboxes();
		this.settings.save(outState);
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean checked) {
		// Every toggle re-reads all seven boxes, so the button and value passed in are not needed.
		this.readCheckboxes();
 		if (this.getDialog() != null) {
 			((AlertDialog)this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!this.settings.noneShown());
 		}
	}

	@Override
	public void onClick(DialogInterface dlgInterface, int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			// The boolean result is not used here.
			this.applyFilters();
		} else {
			// cancel
			this.getDialog().cancel();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Arguments are null when the fragment was not built through newInstance; an empty bundle
	    // keeps the restore and containsKey calls below working.
	    Bundle args = this.getArguments();
		if (args == null) {
			args = new Bundle();
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = this.getActivity()
			.getLayoutInflater()
			.inflate(LayoutRes.checkboxDialog, null);
		this.checkFirst = v.findViewById(IdRes.checkFirst);
		this.checkSecond = v.findViewById(IdRes.checkSecond);
		this.checkThird = v.findViewById(IdRes.checkThird);
		this.checkFourth = v.findViewById(IdRes.checkFourth);
		this.checkFifth = v.findViewById(IdRes.checkFifth);
		this.checkSixth = v.findViewById(IdRes.checkSixth);
		this.checkSeventh = v.findViewById(IdRes.checkSeventh);

		// A fresh filter each time the dialog is built; its state comes entirely from the restore
		// below.
		this.settings = new PuzzleFilter();

		// Saved state wins over arguments so edits made before recreation are not replaced by the
		// initial preselection.
		if (savedInstanceState != null) {
            this.settings.restore(savedInstanceState);
		} else {
            this.settings.restore(args);
		}
		this.writeCheckboxes();

		// Attached after writeCheckboxes so restoring the boxes does not trigger callbacks.
		this.checkFirst.setOnCheckedChangeListener(this);
		this.checkSecond.setOnCheckedChangeListener(this);
		this.checkThird.setOnCheckedChangeListener(this);
		this.checkFourth.setOnCheckedChangeListener(this);
		this.checkFifth.setOnCheckedChangeListener(this);
		this.checkSixth.setOnCheckedChangeListener(this);
		this.checkSeventh.setOnCheckedChangeListener(this);

		// Both buttons route to onClick on this fragment.
		builder.setView(v)
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(android.R.string.cancel, this);
		if (args.containsKey("title")) {
			builder.setTitle(args.getInt("title"));
		}
		return builder.create();
	}
}
