/*
 * Builds the My tab with three navigation rows that share one click handler. It rewrites the
 * cleaned-total text every time the page resumes, so the text reflects cleans done elsewhere. The
 * total comes from CleanStatsUtils as a byte count, which SizeFormatter formats into the
 * my_cleaned_total string. onPageResume uses the text view found in createView, so it relies on
 * createView having run first.
 */
package clean;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.miletix.filesgo.ui.mainpermisson.PermissionManagerActivity;
import com.miletix.filesgo.ui.setting.SettingActivity;
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.utils.SizeFormatter;

/**
 * The My tab: what the app has cleaned so far, and the way to the settings, the permission
 * manager and the about screen.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView cleanedView;

    /**
     * No arguments are set; the fragment reads nothing from them.
     */
    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my, container, false);
        cleanedView = root.findViewById(R.id.my_cleaned_total);
        root.findViewById(R.id.my_settings).setOnClickListener(this);
        root.findViewById(R.id.my_permission_manager).setOnClickListener(this);
        root.findViewById(R.id.my_about).setOnClickListener(this);
        return root;
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        cleanedView.setText(getString(R.string.my_cleaned_total,
                SizeFormatter.formatSize(CleanStatsUtils.getAccumulatedClean(getContext()))));
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three rows falls through and does nothing.
        int id = v.getId();
        if (id == R.id.my_settings) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.my_permission_manager) {
            // The permission manager opens through its own start helper, while the other two
            // screens open with a plain intent.
            PermissionManagerActivity.start(getActivity());
        } else if (id == R.id.my_about) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        }
    }
}
