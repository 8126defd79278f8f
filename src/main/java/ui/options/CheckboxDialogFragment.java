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

import androidx.appcompat.app.b_2;
import androidx.fragment.app.l_2;

/**
 * A dialog that lets the user select a subset of checkboxes until the state is a valid filter
 */
public class CheckboxDialogFragment
extends l_2
implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public interface OnApplyListener {
		void apply(PuzzleFilter filters);
	}

	private OnApplyListener listener = null;

	private CheckBox checkFirst;
	private CheckBox checkSecond;
	private CheckBox checkThird;
	private CheckBox checkFourth;
	private CheckBox checkFifth;
	private CheckBox checkSixth;
	private CheckBox checkSeventh;
	private PuzzleFilter settings;

	/**
	 * If the filter is valid, passes it to the listener.
	 * @return true if valid and applied, false otherwise
	 */
	private boolean applyFilters() {
		// Copies all seven boxes into settings first, so validity reflects what is on screen.
		this.readCheckboxes();
        if (!settings.isInvalid()) {
			if (this.listener != null) {
				this.listener.apply(settings);
			}
			// Counts as applied even when no listener is set.
			return true;
		} else {
			return false;
		}
	}

	private void readCheckboxes() {
		this.settings.first = this.checkFirst.isChecked();
		this.settings.second = this.checkSecond.isChecked();
		this.settings.third = this.checkThird.isChecked();
		this.settings.fourth = this.checkFourth.isChecked();
		this.settings.fifth = this.checkFifth.isChecked();
		this.settings.sixth = this.checkSixth.isChecked();
		this.settings.seventh = this.checkSeventh.isChecked();
	}

	private void writeCheckboxes() {
		this.checkFirst.setChecked(this.settings.first);
		this.checkSecond.setChecked(this.settings.second);
		this.checkThird.setChecked(this.settings.third);
		this.checkFourth.setChecked(this.settings.fourth);
		this.checkFifth.setChecked(this.settings.fifth);
		this.checkSixth.setChecked(this.settings.sixth);
		this.checkSeventh.setChecked(this.settings.seventh);		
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
		Bundle args = new Bundle();
		if (titleId != null) {
			args.putInt("title", titleId);
		}
		if (filter != null) {
            // With a null filter, args carry no filter keys and settings is read from them as they
            // are.
            filter.writeTo(args);
		}
		final CheckboxDialogFragment instance = new CheckboxDialogFragment();
		instance.Z1(args);
		// The listener is kept only in a field, not in args.
		instance.setListener(applyListener);
		return instance;
	}

	public void setListener(OnApplyListener listener) {
		this.listener = listener;
	}

	@Override
	public void m1() {
	    super.m1();
		// The dialog may not exist yet, so the button is updated only when it does.
		if (this.q2() != null) {
            ((b_2) this.q2()).n(DialogInterface.BUTTON_POSITIVE).setEnabled(!this.settings.isInvalid());
		}
	}

	@Override
	public void n1(Bundle outState) {
	    super.n1(outState);
		// Reads the boxes before saving, so toggles made since the last read are kept.
		this.readCheckboxes();
		this.settings.writeTo(outState);
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean checked) {
		// Every toggle rechecks validity and enables or disables the positive button to match.
		this.readCheckboxes();
 		if (this.q2() != null) {
 			((b_2)this.q2()).n(DialogInterface.BUTTON_POSITIVE).setEnabled(!this.settings.isInvalid());
 		}
	}

	@Override
	public void onClick(DialogInterface dlgInterface, int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			this.applyFilters();
		} else {
			// cancel
			this.q2().cancel();
		}
	}

	@Override
	public Dialog s2(Bundle savedInstanceState) {
	    Bundle args = this.O();
		// An empty bundle lets readFrom and containsKey run without null checks.
		if (args == null) {
			args = new Bundle();
		}
        b_2.a_2 builder = new b_2.a_2(K());
		View v = this.K()
			.getLayoutInflater()
			.inflate(LayoutRes.checkboxDialog, null);
		this.checkFirst = v.findViewById(IdRes.checkFirst);
		this.checkSecond = v.findViewById(IdRes.checkSecond);
		this.checkThird = v.findViewById(IdRes.checkThird);
		this.checkFourth = v.findViewById(IdRes.checkFourth);
		this.checkFifth = v.findViewById(IdRes.checkFifth);
		this.checkSixth = v.findViewById(IdRes.checkSixth);
		this.checkSeventh = v.findViewById(IdRes.checkSeventh);

		this.settings = new PuzzleFilter();

		// Saved state wins over args, so user edits replace the initial preselection.
		if (savedInstanceState != null) {
            this.settings.readFrom(savedInstanceState);
		} else {
            this.settings.readFrom(args);
		}
		// Boxes are written before the listeners are attached, so these setChecked calls do not
		// trigger onCheckedChanged.
		this.writeCheckboxes();

		this.checkFirst.setOnCheckedChangeListener(this);
		this.checkSecond.setOnCheckedChangeListener(this);
		this.checkThird.setOnCheckedChangeListener(this);
		this.checkFourth.setOnCheckedChangeListener(this);
		this.checkFifth.setOnCheckedChangeListener(this);
		this.checkSixth.setOnCheckedChangeListener(this);
		this.checkSeventh.setOnCheckedChangeListener(this);

		builder.s(v)
			.m(android.R.string.ok, this)
			.i(android.R.string.cancel, this);
		// "title" is present only when newInstance got a non-null titleId.
		if (args.containsKey("title")) {
			builder.q(args.getInt("title"));
		}
		return builder.a();
	}
}
