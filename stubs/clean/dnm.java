// Stand-in for the ad mediation SDK's base of an adapter's loaded native or banner ad: prepare()
// lays it into the app's container, clear() takes it out, destroy() releases it.
package clean;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class dnm<T> {
    protected final Context mContext;
    protected final dnj<T> loader;
    protected final T ad;
    protected dnr mBaseAdParameter;
    private boolean fillsContainer;
    private boolean showsAdChoice = true;
    private ClickListener clickListener;

    public dnm(Context context, dnj<T> loader, T ad) {
        mContext = context;
        this.loader = loader;
        this.ad = ad;
    }

    public void prepare(dnr parameter, List<View> clickViews) {
        mBaseAdParameter = parameter;
        onPrepare(parameter, clickViews);
    }

    public void clear(View view) {
    }

    public void destroy() {
        onDestroy();
    }

    public boolean fillsContainer() {
        return fillsContainer;
    }

    public boolean showsAdChoice() {
        return showsAdChoice;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void notifyAdClicked() {
        if (clickListener != null) clickListener.onClicked();
    }

    protected abstract void onPrepare(dnr parameter, List<View> clickViews);

    public abstract void showDislikeDialog();

    protected abstract void onDestroy();

    public abstract void setContentNative(T ad);

    public interface ClickListener {
        void onClicked();
    }

    /** Sets the display traits of a native ad: b, whether it fills its container; a, whether it shows an ad-choice mark. */
    public static class a {
        private final dnm<?> target;
        private boolean fills;
        private boolean adChoice = true;

        public a(dnm<?> target, dnr parameter) {
            this.target = target;
        }

        public a b(boolean fillsContainer) {
            fills = fillsContainer;
            return this;
        }

        public a a(boolean showsAdChoice) {
            adChoice = showsAdChoice;
            return this;
        }

        public void a() {
            target.fillsContainer = fills;
            target.showsAdChoice = adChoice;
        }
    }
}
