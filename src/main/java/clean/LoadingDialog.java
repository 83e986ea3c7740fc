/*
 * Loading dialog that starts its Lottie animation each time it is shown and pauses, cancels and
 * clears it when it is dismissed.
 */
package clean;

import android.app.Dialog;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.miletix.filesgo.R;

public class LoadingDialog extends Dialog {

    private LottieAnimationView animationView;
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        // The layout is set in the constructor, so animationView is already looked up before
        // show() can run.
        initView();
    }

    private void initView() {
        setContentView(R.layout.layout_loading_dialog);
        animationView = findViewById(R.id.loading_view);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the animation starts once the dialog is visible; the
        // animation file is set again on each show.
        playAnimation();
    }

    private void playAnimation() {
        if (animationView != null) {
            animationView.setAnimation("lottie/loading_animation.json");
            animationView.playAnimation();
        }
    }

    private void stopAnimation() {
        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.cancelAnimation();
            animationView.clearAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check in stopAnimation covers a layout that has no loading_view.
        stopAnimation();
    }
}
