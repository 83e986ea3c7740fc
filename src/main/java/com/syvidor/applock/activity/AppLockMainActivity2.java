/*
 * Builds the app lock's main screen. It has buttons to change the password and to set a security
 * question, two switches that write straight to LockPrefs, and a list of installed apps whose
 * switches add or remove packages in LockedAppStore. The list starts empty; AppLockData.loadApps
 * runs on a background looper and its result is copied into apps on the main thread, so the
 * adapter only sees apps change on the UI thread. The security question is taken in two steps
 * through one dialog, with newQuestion holding the first step between them.
 */
package com.syvidor.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvidor.applock.R;
import com.syvidor.applock.share.LockedAppStore;
import com.syvidor.applock.utils.AppLockData;
import com.syvidor.applock.utils.DialogUtils;
import com.syvidor.applock.utils.LockPrefs;
import com.syvidor.applock.utils.RecoveryPrefs;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.views.SwitchButton;
import com.zenlenix.utils.HandlerThreads;

import java.util.ArrayList;
import java.util.List;

import clean.LockableApp;
import clean.SecurityQuestionDialog;

/**
 * The app lock's main screen: each installed app with a switch that locks it, and the settings
 * the lock screen reads (password, security question, vibration, visible pattern).
 */
public class AppLockMainActivity2 extends BaseTransitionActivity {

    /**
     * Backing list of the adapter; it changes only on the main thread, always followed by
     * notifyDataSetChanged.
     */
    private final List<LockableApp> apps = new ArrayList<>();
    private RecyclerView listView;
    /**
     * Null while the dialog waits for a question; holds the typed question once the dialog waits
     * for the answer.
     */
    private String newQuestion;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppLockMainActivity2.class);
        // Starting an activity from a context that is not an Activity needs NEW_TASK; from an
        // Activity the new screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithView(Activity activity, View view) {
        startWithView(activity, view, null);
    }

    /**
     * Extras in bundle, when given, go to the new screen, and the start is animated from view
     * through BaseTransitionActivity.
     */
    public static void startWithView(Activity activity, View view, Bundle bundle) {
        Intent intent = new Intent(activity, AppLockMainActivity2.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        BaseTransitionActivity.startWithTransition(activity, intent, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applock_main2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.applock_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockPasswordInitActivity.startForResultDefault(AppLockMainActivity2.this, -1);
            }
        });
        findViewById(R.id.applock_security_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSecurityQuestion();
            }
        });
        // Each switch starts from the stored value and writes every change through LockPrefs at
        // once; nothing is saved when the screen is left.
        bindSetting(R.id.applock_vibrate, LockPrefs.isVibrateEnabled(this), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockPrefs.saveVibrateEnabled(getApplicationContext(), isChecked);
            }
        });
        bindSetting(R.id.applock_show_pattern, LockPrefs.isPatternVisible(this), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockPrefs.savePatternVisible(getApplicationContext(), isChecked);
            }
        });
        listView = findViewById(R.id.applock_app_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new AppAdapter());
        // Loading queries the package manager for every launcher app, so it runs off the main
        // thread; only the final copy into apps is posted back.
        new android.os.Handler(HandlerThreads.getBackgroundLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppLockData.loadApps(getApplicationContext());
                // loadApps replaces appList with a new list at its end, so the reference taken
                // here holds a complete result.
                final List<LockableApp> loaded = AppLockData.appList;
                HandlerThreads.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first replaces the result of any earlier load instead of
                        // appending duplicates.
                        apps.clear();
                        apps.addAll(loaded);
                        listView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The state is set before the listener is attached, so this first setChecked does not write
     * the stored value back.
     */
    private void bindSetting(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchButton button = findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    /** First the question is typed, then its answer; both are kept for password recovery. */
    private void askSecurityQuestion() {
        // Reset each time the dialog opens, so a question typed in an earlier, cancelled dialog is
        // not reused.
        newQuestion = null;
        SecurityQuestionDialog.SecurityQuestionCallback callback = new SecurityQuestionDialog.SecurityQuestionCallback(this) {
            @Override
            public void onCancel(SecurityQuestionDialog dialog) {
                DialogUtils.dismiss(dialog);
            }

            @Override
            public void onInit() {
                setTitleText(getString(R.string.security_dialog_set_title));
                setMessageText(getString(R.string.security_dialog_set_question));
                setPositiveButtonText(getString(R.string.applock_permission_guide_continue_text));
                setNegativeButtonText(getString(R.string.applock_gp_reset_dialog_cancel));
                setErrorVisible(false);
            }

            @Override
            public void onConfirm(SecurityQuestionDialog dialog, String text) {
                // Blank or whitespace-only input shows an error and stays on the same step; text
                // must not be null. Example: confirming "Pet's name?" stores it in newQuestion and
                // shows it as the message, then confirming "Rex" saves both and closes the dialog.
                if (TextUtils.isEmpty(text.trim())) {
                    setErrorVisible(true);
                    setErrorText(getString(R.string.security_answer_empty), true);
                } else if (newQuestion == null) {
                    newQuestion = text.trim();
                    setMessageText(newQuestion);
                    setErrorVisible(false);
                    clearInput();
                } else {
                    // Question, answer and recovery type are saved together only at the second
                    // step, so cancelling after the first step saves nothing.
                    RecoveryPrefs.saveRecoveryQuestion(getApplicationContext(), newQuestion);
                    RecoveryPrefs.saveRecoveryAnswer(getApplicationContext(), text.trim());
                    RecoveryPrefs.saveRecoveryType(getApplicationContext(), "recovery_type_question");
                    DialogUtils.dismiss(dialog);
                }
            }
        };
        DialogUtils.showDialog(callback.getDialog());
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.applock_app_row, parent, false));
        }

        @Override
        public void onBindViewHolder(AppHolder holder, int position) {
            holder.bind(apps.get(position));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    private class AppHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final SwitchButton lock;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.applock_app_icon);
            name = itemView.findViewById(R.id.applock_app_name);
            lock = itemView.findViewById(R.id.applock_app_switch);
        }

        void bind(final LockableApp app) {
            name.setText(app.name);
            try {
                // The icon is looked up on each bind; an app uninstalled since loading gets an
                // empty image instead of an error.
                icon.setImageDrawable(getPackageManager().getApplicationIcon(app.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageDrawable(null);
            }
            // Holders are recycled, so the old listener still belongs to the previous app; without
            // removing it, setChecked would lock or unlock that other app.
            lock.setOnCheckedChangeListener(null);
            lock.setChecked(app.checked);
            lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item is updated in memory so a rebind after scrolling shows the new
                    // state, and save writes the set at once; without save the change would stay
                    // in memory only.
                    app.checked = isChecked;
                    if (isChecked) {
                        LockedAppStore.addApp(getApplicationContext(), app.getPackageName());
                    } else {
                        LockedAppStore.removeApp(getApplicationContext(), app.getPackageName());
                    }
                    LockedAppStore.save(getApplicationContext());
                }
            });
        }
    }
}
