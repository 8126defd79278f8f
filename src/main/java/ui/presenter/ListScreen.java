/*
 * View contract for a list screen: loading and empty states, retry, refresh, shown items.
 */
package ui.presenter;

import ui.base.BaseView;

public interface ListScreen extends BaseView {
    void showLoading();
    void hideLoading();
    void showEmpty();
    void retry();
    void refresh();

    void showItems(ListData.ItemModel itemModels);
}
