/*
 * Picks a grid holder by view type and inflates its layout into the given parent.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvidor.applock.R;

/**
 * Holders of the app lock intro's grid: view type 2 is an app cell, view type 3 blank space.
 */
public class AppLockViewHolderFactory {

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only 2 gives a LockableAppHolder. Every other type, 3 included, falls through to the
        // blank space.
        if (viewType == 2) {
            return new LockableAppHolder(inflater.inflate(R.layout.applock_intro_app_item, parent, false));
        }
        View space = inflater.inflate(R.layout.applock_intro_space, parent, false);
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; this
        // holder binds nothing.
        return new RecyclerView.ViewHolder(space) {
        };
    }
}
