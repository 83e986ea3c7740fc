/*
 * Loads the guide's step strings when the adapter is attached to a RecyclerView and shows them one
 * per row, numbered by position.
 */
package clean;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

import java.util.Locale;

/**
 * The numbered steps of the WeChat clean-up guide (R.array.wx_guide_steps), one row each.
 */
public class GuideListAdapter extends RecyclerView.Adapter<GuideListAdapter.StepHolder> {

    /**
     * Empty until attached, so the count is 0 and no row is bound before then.
     */
    private String[] steps = new String[0];

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Read from the RecyclerView's resources on attach, then a full notify so rows appear.
        steps = recyclerView.getResources().getStringArray(R.array.wx_guide_steps);
        notifyDataSetChanged();
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StepHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wx_guide_step, parent, false));
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        // Position 0 with step "Open" gives "1. Open"; Locale.US keeps the digits ASCII.
        holder.stepText.setText(String.format(Locale.US, "%d. %s", position + 1, steps[position]));
    }

    @Override
    public int getItemCount() {
        return steps.length;
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        final TextView stepText;

        StepHolder(View view) {
            super(view);
            stepText = view.findViewById(R.id.wx_guide_step);
        }
    }
}
