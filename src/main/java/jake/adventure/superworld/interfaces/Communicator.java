/*
 * Abstracts the platform services the game calls into: toasts, interstitial and reward video ads,
 * links, sharing, dialogs and the app's package name.
 */
package jake.adventure.superworld.interfaces;

/**
 * Interface representing reference for platform specific devices.
 */
public interface Communicator {

    void showToast(String message);
    void showInterstitial();
    void showRewardVideo(Gift listener);
    String getPackage();
    void openURL(String url);
    void share(String text);
    void showDialog(String title, String message, String action);
    void exitDialog();
}
