/*
 * Only declares the callback that an ad card's AdInfo gets for taps on the card and on its close
 * button.
 */
package clean;

/**
 * Ad cards on the home list: an ad item carries an AdInfo, which hears the taps on its card.
 */
public class AdHolder {

    public interface AdInfo {
        /** The card was tapped; position and from tell where. */
        void onAdClick(CleanItem item, int position, String from);

        /** The card's close button was tapped. */
        void onAdClose(CleanItem item);
    }
}
