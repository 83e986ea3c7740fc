/*
 * Single-method callback that hands its implementer a View.
 */
package clean;

import android.view.View;

public interface CustomLayoutListener
{
    /**
     * 自定义布局回调接口
     */
    void onCustomLayout(View v);
}
