// Stand-in for the ad mediation SDK's splash-ad display events.
package clean;

public interface AdEventListener {
    void onDismissed();

    void onSkipped();

    void onShown();

    void onClicked();
}
