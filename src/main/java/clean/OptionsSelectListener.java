/*
 * Single-method callback that receives three selected option ints and a View.
 */
package clean;

import android.view.View;

public interface OptionsSelectListener
{
    void onOptionsSelected(int options1, int option2, int options3, View v);
}
