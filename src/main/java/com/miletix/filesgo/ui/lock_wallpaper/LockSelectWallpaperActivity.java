/*
 * Shows a three-column grid of picture paths from WallpaperRepository and sets the tapped one as
 * the lock-screen wallpaper. All repository, scan, decode and wallpaper work is posted to one
 * background handler, so those jobs run one after another in posting order, and each result is
 * posted back to the main handler for the UI. The wallpapers list is changed only on the main
 * thread, where the adapter reads it; the grid stays empty until the first load posts back.
 */
package com.miletix.filesgo.ui.lock_wallpaper;

import android.app.WallpaperManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.db.wallpaper.WallpaperInfo;
import com.miletix.filesgo.db.wallpaper.WallpaperRepository;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.HandlerThreads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the lock-screen wallpaper from the phone's pictures: they are listed once into the
 * wallpaper database, shown as a grid, and a tap sets one on the lock screen.
 */
public class LockSelectWallpaperActivity extends BaseActivity {

    private final List<WallpaperInfo> wallpapers = new ArrayList<>();
    /**
     * Bound to the shared background looper from HandlerThreads; thumbnail decodes queue behind
     * the initial load and any wallpaper set.
     */
    private final Handler worker = new Handler(HandlerThreads.getBackgroundLooper());
    private RecyclerView grid;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_select_wallpaper);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.wallpaper_empty);
        grid = findViewById(R.id.wallpaper_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new WallpaperAdapter());
        worker.post(new Runnable() {
            @Override
            public void run() {
                WallpaperRepository repository = WallpaperRepository.getInstance();
                // The media store is scanned only when the table is empty; after that the stored
                // list is used as it is.
                if (repository.getWallpaperDBSize() == 0) {
                    repository.insertList(scanPictures());
                }
                final List<WallpaperInfo> all = repository.getAllFromDB();
                HandlerThreads.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        wallpapers.clear();
                        // A null result from the repository counts as no pictures.
                        if (all != null) {
                            wallpapers.addAll(all);
                        }
                        // The empty view is updated on each load from whether the list ended up
                        // empty.
                        emptyView.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
                        grid.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private WallpaperInfo[] scanPictures() {
        List<WallpaperInfo> found = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose path is missing or is not a regular file, are
                // skipped.
                if (path != null && new File(path).isFile()) {
                    found.add(new WallpaperInfo(path));
                }
            }
        } catch (RuntimeException e) {
            // no storage permission: no pictures to offer
        }
        // Whatever was collected before a failure is still returned.
        return found.toArray(new WallpaperInfo[0]);
    }

    private void setLockWallpaper(final String path) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                // Decoded at full size; a file that can't be decoded leaves done false and brings
                // the failure toast.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    try {
                        WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
                        // From API 24, FLAG_LOCK sets only the lock screen; earlier versions have
                        // no lock-only call, so the plain setBitmap sets the general wallpaper.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                        } else {
                            manager.setBitmap(bitmap);
                        }
                        done = true;
                    } catch (Exception e) {
                        done = false;
                    }
                }
                // Copied into a final local so the main-thread runnable can read it.
                final boolean set = done;
                HandlerThreads.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the application context, which stays valid if the activity finishes
                        // before the job ends.
                        Toast.makeText(getApplicationContext(), set ? R.string.lock_wallpaper_set
                                : R.string.lock_wallpaper_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** The picture scaled down by a power of two to about size pixels across. */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while half the current width is still at least size; for a
        // 1080-pixel-wide picture and size 256, 540 gives 2, 270 gives 4, 135 stops, so it decodes
        // about 270 wide. Only width counts; an unreadable file leaves outWidth at -1, the factor
        // stays 1, and the second decode returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the inflated item view
            // itself is the ImageView.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_lock_wallpaper, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final WallpaperInfo info = wallpapers.get(position);
            final ImageView view = (ImageView) holder.itemView;
            // The tag records which path the view now shows; clearing the image keeps a recycled
            // view from showing its previous picture while the new one decodes.
            view.setTag(info.path);
            view.setImageDrawable(null);
            worker.post(new Runnable() {
                @Override
                public void run() {
                    final Bitmap thumbnail = decodeThumbnail(info.path, 256);
                    HandlerThreads.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A view can be rebound before an earlier decode finishes; if a view
                            // bound to A is rebound to B, A's late thumbnail fails this check and
                            // is dropped. A null thumbnail from an unreadable file clears the
                            // image.
                            if (info.path.equals(view.getTag())) {
                                view.setImageBitmap(thumbnail);
                            }
                        }
                    });
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen stays open after a tap; the outcome shows only as a toast.
                    setLockWallpaper(info.path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpapers.size();
        }
    }
}
