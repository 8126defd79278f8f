// Stand-in for the ad SDK glue's common banner contract (not served here), written from
// ads/AdsMediator.java, its implementer and caller.
package ads.control;

public interface AdControl {

    interface Listener {
        void onLoaded();

        void onFailed();

        void onShown();

        void onHidden();
    }

    void setEnabled(boolean enabled);

    boolean isAdLoaded();

    void setHiddenState(boolean hidden);

    void setListener(Listener listener);

    void retryLoadIfReady();

    void onReady();
}
