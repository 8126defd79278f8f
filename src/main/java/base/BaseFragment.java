package base;

import android.app.ProgressDialog;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

/**
 * The screens' common base: a modal progress message while background work runs, and the hook
 * the list screens call after their adapter got new content.
 */
public class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    public void showProgress(int messageRes) {
        hideProgress();
        progressDialog = ProgressDialog.show(getActivity(), null, getString(messageRes), true, false);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called after a cursor swap: the list redraws its rows from the new content.
     */
    public void onListChanged(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }
}
