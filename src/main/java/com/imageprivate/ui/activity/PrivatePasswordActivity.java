/*
 * Works in two phases on one activity. First a LockView fills the screen; after a correct entry,
 * or a newly confirmed one, the content is swapped for the space's list layout.
 * LockPrefs.getPrivateLockType tells whether a lock exists: -1 means none, 0 a pattern and 1 a
 * PIN. During setup, firstInput holds the first entry until a second entry confirms or rejects it.
 * Pictures picked with the system picker are copied byte for byte into files/private_space, and
 * the list is rebuilt from that directory's names.
 */
package com.imageprivate.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.miletix.filesgo.R;
import com.syvidor.applock.utils.LockPrefs;
import com.syvidor.applock.widget.LockView;
import com.zenlenix.ui.activity.BaseTransitionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The private space: pictures kept in the app's own storage behind a password of their own.
 * The first visit sets that pattern or PIN (entered twice); later visits must enter it before the
 * space opens, where pictures picked from the phone are copied in.
 */
public class PrivatePasswordActivity extends BaseTransitionActivity {

    private static final int REQUEST_PICK = 1;
    private LockView lockView;
    /**
     * Read once in onCreate. It stays false after a lock is saved, because openSpace replaces the
     * lock screen at that point.
     */
    private boolean passwordSet;
    /**
     * Holds the first of the two setup entries; null means the next entry is a first entry.
     * Changing the lock type clears it, so a pattern can't be confirmed by a PIN.
     */
    private String firstInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockView = new LockView(this);
        setContentView(lockView);
        int type = LockPrefs.getPrivateLockType(this);
        passwordSet = type != -1;
        lockView.setActionBarTitleText(getString(R.string.private_space_title));
        // Init mode and the type switch apply only while no lock exists. With a saved lock, the
        // user must enter the saved type.
        lockView.setInitMode(!passwordSet);
        lockView.setChangeTypeButtonVisible(!passwordSet);
        if (passwordSet) {
            lockView.setLockType(type == 0 ? LockView.TYPE_PATTERN : LockView.TYPE_PASSWORD);
        } else {
            lockView.setContentTextResId(R.string.applock_lockview_please_set_password);
        }
        lockView.setLockViewCallback(new LockView.LockViewCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onLockTypeChanged() {
                firstInput = null;
            }

            @Override
            public void onSkipClick() {
            }

            @Override
            public void onInputStart() {
                lockView.restoreContentText();
            }

            @Override
            public void onPasswordInput(String str) {
                onEntered(LockView.TYPE_PASSWORD, str);
            }

            @Override
            public void onPatternInput(int pointCount, String str) {
                // Only a new pattern needs at least four dots. A three-dot pattern during setup is
                // refused without touching firstInput, while an unlock attempt goes straight to
                // the check.
                if (!passwordSet && pointCount < 4) {
                    lockView.showContentTextRes(R.string.applock_text_set_pattern_four_point, 0L, false);
                    lockView.clearInput();
                    return;
                }
                onEntered(LockView.TYPE_PATTERN, str);
            }

            @Override
            public void onMoreClick(View view) {
            }
        });
    }

    private void onEntered(int lockType, String input) {
        if (passwordSet) {
            // Patterns are checked with checkPrivateLockPasswordTip and PINs with
            // checkPrivateLockPassword, matching the save calls below.
            boolean matched = lockType == LockView.TYPE_PATTERN
                    ? LockPrefs.checkPrivateLockPasswordTip(this, input)
                    : LockPrefs.checkPrivateLockPassword(this, input);
            if (matched) {
                openSpace();
            } else {
                lockView.showContentTextRes(R.string.private_space_wrong_password, 0L, false);
                lockView.setContentTextColor(getResources().getColor(R.color.lockview_error));
                lockView.shake();
                // After a wrong entry, input is cleared and re-enabled so the user can try again
                // at once.
                lockView.clearInput();
                lockView.enableInput();
            }
        } else if (firstInput == null) {
            firstInput = input;
            lockView.clearInput();
            lockView.showContentTextRes(lockType == LockView.TYPE_PATTERN ? R.string.lockview_set_pattern_again
                    : R.string.applock_text_set_password_input_again, 0L, true);
        } else if (firstInput.equals(input)) {
            if (lockType == LockView.TYPE_PATTERN) {
                LockPrefs.savePrivateLockPasswordTip(this, input);
                LockPrefs.savePrivateLockType(this, 0);
            } else {
                LockPrefs.savePrivateLockPassword(this, input);
                LockPrefs.savePrivateLockType(this, 1);
            }
            openSpace();
        } else {
            // A mismatch restarts setup from the first entry. The last message shown is the error
            // text for the current type.
            firstInput = null;
            lockView.clearInput();
            lockView.showContentTextRes(R.string.applock_lockview_please_set_password, 0L, true);
            lockView.showContentTextRes(lockType == LockView.TYPE_PATTERN ? R.string.lockview_pattern_error
                    : R.string.applock_text_set_password_two_error, 0L, false);
        }
    }

    private File spaceDir() {
        File dir = new File(getFilesDir(), "private_space");
        // Called before every listing and every copy, so the directory is made whenever it is
        // missing.
        dir.mkdirs();
        return dir;
    }

    private void openSpace() {
        setContentView(R.layout.activity_private_space);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.private_space_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
            }
        });
        showFiles();
    }

    private void showFiles() {
        String[] names = spaceDir().list();
        // list gives null when the directory can't be read. That case becomes an empty list, which
        // shows the private_space_empty view.
        List<String> files = new ArrayList<>(names == null ? new ArrayList<String>() : Arrays.asList(names));
        ListView list = findViewById(R.id.private_space_list);
        list.setEmptyView(findViewById(R.id.private_space_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list check makes sure the space is open, so a picker result that arrives while the
        // lock screen is showing is ignored.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null
                || findViewById(R.id.private_space_list) == null) {
            return;
        }
        Uri uri = data.getData();
        // File.getName keeps only the last part of the URI's last segment. The prefix of the
        // current milliseconds keeps two picks with the same name apart, so photo.jpg is stored as
        // that count, an underscore and photo.jpg.
        String name = uri.getLastPathSegment() == null ? "picture" : new File(uri.getLastPathSegment()).getName();
        File target = new File(spaceDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, including a null stream from the resolver, deletes the partial file and
            // shows a short error toast.
            target.delete();
            Toast.makeText(this, R.string.private_space_add_failed, Toast.LENGTH_SHORT).show();
        }
        // The list is rebuilt after success and failure alike.
        showFiles();
    }
}
