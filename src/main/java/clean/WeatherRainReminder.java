/*
 * Builds a rain reminder notification from weather data. loadWeatherInfo requests the weather on a
 * background executor; when the current hour falls inside the data's hour range it stores the
 * WeatherInfo, picks a big image and then calls show. Title and text are read from the stored
 * WeatherInfo and are empty until one is set, and bindContentViews draws whichever image was
 * chosen. Tapping logs an analytics event and opens the activity ReminderManager builds for this
 * notification's id.
 */
package clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.zenlenix.utils.HandlerThreads;
import com.miletix.filesgo.R;
import com.miletix.filesgo.weather.CityWeatherDetailActivity;
import com.reminder.ReminderManager;
import com.reminder.ReminderNotification;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Callable;

public class WeatherRainReminder extends ReminderNotification {
    private WeatherInfo weatherInfo;
    private Bitmap bigImage;
    private int imageResId;

    @Override
    protected CharSequence getNotificationTitle(Context context) {
        return getTitle(context);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, since Android requires it to
     * start an activity from outside an activity.
     */
    public static Intent createLaunchIntent(Context context) {
        Intent launchIntent = new Intent(context, CityWeatherDetailActivity.class);
        launchIntent.putExtra("from_source", "reminder_helper");
        if (!(context instanceof Activity)) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return launchIntent;
    }

    public void setWeatherInfo(WeatherInfo info) {
        this.weatherInfo = info;
    }

    public void setBigImage(Bitmap bitmap) {
        this.bigImage = bitmap;
    }

    public void setImageResId(int resId) {
        this.imageResId = resId;
    }

    @Override
    protected void bindContentViews(RemoteViews remoteViews) {
        // A bitmap takes priority over a resource id; with neither, the big image view keeps
        // whatever the layout defines.
        if (bigImage != null) {
            remoteViews.setImageViewBitmap(com.lib.notification.R.id.notify_big_image, bigImage);
        } else if (imageResId != 0) {
            remoteViews.setImageViewResource(com.lib.notification.R.id.notify_big_image, imageResId);
        }
    }

    @Override
    public void onClick(Context context) {
        AnalyticsTracker.logEvent("function_notification", "function_notification_rain", null);
        // Uses the same id that getNotificationId returns.
        context.startActivity(ReminderManager.getInstance().createIntent(1204004));
    }

    @Override
    public int getNotificationId() {
        return 1204004;
    }

    @Override
    protected String getEventName() {
        return "function_notification_rain";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_reminder_weather_notification;
    }

    protected String getTitle(Context context) {
        return weatherInfo == null ? "" : weatherInfo.getTitle();
    }

    @Override
    protected String getNotificationText(Context context) {
        return weatherInfo == null ? "" : weatherInfo.getContent();
    }

    public void loadWeatherInfo(final Context context) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                WeatherManager.getInstance().requestWeather(new WeatherManager.WeatherListener() {
                    // An error leaves the reminder unshown.
                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onWeatherLoaded(final WeatherInfo info) {
                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        // only remind within the hour range given by the weather data
                        if (hour < info.getStartHour() || hour > info.getEndHour()) {
                            return;
                        }
                        setWeatherInfo(info);
                        // Shows the notification with a fixed extra in the bundle, then saves the
                        // current time under a preference key.
                        final Runnable showTask = new Runnable() {
                            @Override
                            public void run() {
                                Bundle data = new Bundle();
                                data.putString("a_r_a_i", "type_4");
                                show(context, data);
                                SpHelper.putLong(context, "k_l_w_w_r_t", System.currentTimeMillis());
                            }
                        };
                        // With an image URL, Glide decodes it as a bitmap and the notification is
                        // shown whether the load succeeds or fails; on failure no image is set.
                        if (!TextUtils.isEmpty(info.getImageUrl())) {
                            Glide.with(context).load(info.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                    setBigImage(bitmap);
                                    showTask.run();
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    showTask.run();
                                }
                            });
                        } else {
                            // Without a URL, the image comes from the bundled asset
                            // weather/weather_<code>.png, falling back to a drawable resource when
                            // decoding gives null; the show step is then posted to the main
                            // thread.
                            Bitmap bmp = loadWeatherBitmap(context, "weather_" + info.getWeatherCode());
                            if (bmp == null) {
                                setImageResId(R.drawable.main_permission_icon);
                            } else {
                                setBigImage(bmp);
                            }
                            HandlerThreads.getMainHandler().post(showTask);
                        }
                    }
                });
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Returns null when the asset cannot be opened, which sends the caller to the resource
     * fallback.
     */
    private Bitmap loadWeatherBitmap(Context context, String name) {
        try {
            return BitmapFactory.decodeStream(context.getAssets().open("weather/" + name + ".png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
