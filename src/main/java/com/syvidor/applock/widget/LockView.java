/*
 * Builds the lock screen from an inflated layout and sends input from two surfaces to one
 * LockViewCallback. The nested PatternView reports touched cells through its Listener, and a
 * generated 12-key pad feeds digits into the pin buffer. Both paths end the same way: the entry is
 * packed into a string, input is disabled unless initMode is set, and the callback gets the
 * string. In lock mode the caller must therefore call enableInput before another attempt is taken.
 * setLockType switches which surface shows and clears any partial entry, and the prompt can be
 * swapped at once or after a delay, then restored.
 */
package com.syvidor.applock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.syvidor.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app lock's input screen: a 3x3 pattern (lock type 1) or a 4-digit PIN pad (lock type 2),
 * with an action bar, a lock image and a prompt line. What the user enters goes to the
 * LockViewCallback: a pattern as its cells' numbers 0-8 in drawing order, a PIN as its digits.
 * In lock mode input stops after each entry until the caller enables it again; in init mode
 * (setting a password) a finished pattern stays drawn until cleared.
 */
public class LockView extends FrameLayout {

    public static final int TYPE_PATTERN = 1;
    public static final int TYPE_PASSWORD = 2;
    private static final int PIN_LENGTH = 4;

    private final TextView titleView;
    private final View moreButton;
    private final View lockImage;
    private final TextView contentView;
    private final PatternView patternView;
    private final View pinPanel;
    private final TextView pinDots;
    /**
     * The keypad's tenth key, made in the constructor's loop rather than found by id, kept so
     * setShowReset can hide it.
     */
    private final View resetKey;
    private final TextView changeTypeButton;

    private LockViewCallback callback;
    /**
     * Decides which input surface is visible and what the change-type button offers.
     */
    private int lockType = TYPE_PATTERN;
    private boolean initMode;
    private boolean vibrateMode;
    /**
     * Shared gate for both surfaces: KeyListener checks it directly, and PatternView sees it
     * through the enabled state that setInputEnabled sets.
     */
    private boolean inputEnabled = true;
    /**
     * Digits typed so far; it never holds more than PIN_LENGTH, because it is emptied as soon as
     * it reaches that length.
     */
    private final StringBuilder pin = new StringBuilder();
    /**
     * The prompt that restoreContentText returns to; setContentTextResId replaces it, and so does
     * a showContentText call with keep.
     */
    private CharSequence defaultText;
    /**
     * Lets restoreContentText undo any setContentTextColor call.
     */
    private final int defaultTextColor;
    /**
     * The last text change built by showContentText. It is removed from the queue before a new one
     * is posted or the prompt is restored, so a delayed message cannot overwrite a later one.
     */
    private Runnable pendingText;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.applock_lock_view, this, true);
        titleView = findViewById(R.id.lockview_title);
        moreButton = findViewById(R.id.lockview_more);
        lockImage = findViewById(R.id.lockview_lock_image);
        contentView = findViewById(R.id.lockview_content);
        patternView = findViewById(R.id.lockview_pattern);
        pinPanel = findViewById(R.id.lockview_pin);
        pinDots = findViewById(R.id.lockview_pin_dots);
        changeTypeButton = findViewById(R.id.lockview_change_type);
        // Read before anything recolors the prompt, so it holds the layout's own color.
        defaultTextColor = contentView.getCurrentTextColor();
        defaultText = context.getString(R.string.applock_lockview_enter_password);
        contentView.setText(defaultText);

        findViewById(R.id.lockview_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMoreClick(v);
                }
            }
        });
        changeTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two types. setLockType also clears any half-done entry before
                // the callback hears of the change.
                setLockType(lockType == TYPE_PATTERN ? TYPE_PASSWORD : TYPE_PATTERN);
                if (callback != null) {
                    callback.onLockTypeChanged();
                }
            }
        });
        patternView.listener = new PatternView.Listener() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onInputStart();
                }
            }

            @Override
            public void onDone(List<Integer> cells) {
                // Cells are 0-8, one digit each, so cells [0, 4, 8] become "048", and the string's
                // length equals the count passed beside it.
                StringBuilder sb = new StringBuilder();
                for (int cell : cells) {
                    sb.append(cell);
                }
                // In lock mode the drawing is wiped and input frozen before the callback runs, so
                // the callback must call enableInput to allow another try. In init mode the
                // pattern stays drawn and input stays open.
                if (!initMode) {
                    patternView.clear();
                    setInputEnabled(false);
                }
                if (callback != null) {
                    callback.onPatternInput(cells.size(), sb.toString());
                }
            }
        };
        GridLayout keypad = findViewById(R.id.lockview_keypad);
        // Twelve labels in grid order: 1-9, then the reset label, 0 and the delete label.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                context.getString(R.string.lockview_key_reset), "0", context.getString(R.string.lockview_key_delete)};
        View reset = null;
        for (int i = 0; i < keys.length; i++) {
            TextView key = (TextView) LayoutInflater.from(context).inflate(R.layout.applock_pin_key, keypad, false);
            key.setText(keys[i]);
            // Maps position to a key code: index 9 gives -1 (reset), 10 gives 0, 11 gives -2
            // (delete), and any other i gives i + 1, so index 0 types 1 and index 8 types 9.
            key.setOnClickListener(new KeyListener(i == 9 ? -1 : i == 11 ? -2 : i == 10 ? 0 : i + 1));
            keypad.addView(key);
            if (i == 9) {
                reset = key;
            }
        }
        resetKey = reset;
        // Applies the default type so that visibility, the button label and the empty dots are set
        // even if the caller never calls setLockType.
        setLockType(TYPE_PATTERN);
    }

    /**
     * Handles one keypad key; digit holds 0-9, or the code -1 for reset or -2 for delete.
     */
    private class KeyListener implements OnClickListener {
        private final int digit;

        KeyListener(int digit) {
            this.digit = digit;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while input is frozen after a completed entry in lock mode.
            if (!inputEnabled) {
                return;
            }
            if (vibrateMode) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            if (digit == -1) {
                pin.setLength(0);
            } else if (digit == -2) {
                // Delete on an empty buffer does nothing.
                if (pin.length() > 0) {
                    pin.setLength(pin.length() - 1);
                }
            } else {
                // onInputStart fires only on the first digit of an entry, matching the pattern's
                // touch-down.
                if (pin.length() == 0 && callback != null) {
                    callback.onInputStart();
                }
                pin.append(digit);
            }
            showPinDots();
            // Reset and delete never lengthen the buffer, so only the fourth digit ends an entry.
            if (pin.length() == PIN_LENGTH) {
                String input = pin.toString();
                // The buffer is emptied before the callback, so a callback that calls clearInput
                // or setLockType finds it already empty. The showPinDots after the callback then
                // redraws every place as empty.
                pin.setLength(0);
                if (!initMode) {
                    setInputEnabled(false);
                }
                if (callback != null) {
                    callback.onPasswordInput(input);
                }
                showPinDots();
            }
        }
    }

    /**
     * Writes PIN_LENGTH marks: one kind for each typed digit, then the other kind for each place
     * still empty. Two digits typed give two of the first kind followed by two of the second.
     */
    private void showPinDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots.append(i < pin.length() ? '\u25CF' : '\u25CB');
        }
        pinDots.setText(dots);
    }

    public void setLockViewCallback(LockViewCallback callback) {
        this.callback = callback;
    }

    public void setLockType(int type) {
        // Any value other than TYPE_PASSWORD falls back to TYPE_PATTERN.
        lockType = type == TYPE_PASSWORD ? TYPE_PASSWORD : TYPE_PATTERN;
        patternView.setVisibility(lockType == TYPE_PATTERN ? VISIBLE : GONE);
        pinPanel.setVisibility(lockType == TYPE_PASSWORD ? VISIBLE : GONE);
        changeTypeButton.setText(lockType == TYPE_PATTERN ? R.string.lockview_use_pin : R.string.lockview_use_pattern);
        // Clears both the pin buffer and the pattern, whichever of them was showing.
        clearInput();
    }

    public void setChangeTypeButtonVisible(boolean visible) {
        changeTypeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Read at the end of each entry; in init mode input stays enabled and a finished pattern stays
     * on screen.
     */
    public void setInitMode(boolean initMode) {
        this.initMode = initMode;
    }

    /** Whether the lines of a drawn pattern show. */
    public void setPatternVisibility(boolean visible) {
        // Also controls whether touched cells are drawn enlarged; see onDraw.
        patternView.lineVisible = visible;
        patternView.invalidate();
    }

    /** Whether each touched cell or key gives haptic feedback. */
    public void setVibrateMode(boolean vibrate) {
        vibrateMode = vibrate;
        patternView.haptic = vibrate;
    }

    public void setLockImageViewVisible(boolean visible) {
        lockImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setActionBarTitleText(String text) {
        titleView.setText(text);
    }

    public void setMoreBtnVisible(boolean visible) {
        moreButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the PIN pad shows its key that clears the digits typed so far. */
    public void setShowReset(boolean show) {
        // INVISIBLE rather than GONE keeps the key's grid place, so 0 and delete do not shift.
        resetKey.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /** Sets the prompt that restoreContentText comes back to, and shows it. */
    public void setContentTextResId(int resId) {
        defaultText = getContext().getString(resId);
        restoreContentText();
    }

    /**
     * The string is resolved now, not when a delayed change runs.
     */
    public void showContentTextRes(int resId, long delay, boolean keep) {
        showContentText(getContext().getString(resId), delay, keep);
    }

    /**
     * Shows the text after delay ms; with keep it also becomes the prompt that restoreContentText
     * comes back to.
     */
    public void showContentText(final CharSequence text, long delay, final boolean keep) {
        // Drops an earlier message that is still waiting, so only the newest one takes effect.
        removeCallbacks(pendingText);
        pendingText = new Runnable() {
            @Override
            public void run() {
                if (keep) {
                    defaultText = text;
                }
                contentView.setText(text);
            }
        };
        // A delay of zero or less applies the text at once, on the calling thread.
        if (delay > 0) {
            postDelayed(pendingText, delay);
        } else {
            pendingText.run();
        }
    }

    public void restoreContentText() {
        // Cancels a waiting message first; otherwise it would replace the restored prompt when it
        // fired.
        removeCallbacks(pendingText);
        contentView.setText(defaultText);
        contentView.setTextColor(defaultTextColor);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    /**
     * Does not re-enable input; after a lock-mode entry, enableInput is still needed.
     */
    public void clearInput() {
        pin.setLength(0);
        showPinDots();
        patternView.clear();
    }

    public void enableInput() {
        setInputEnabled(true);
    }

    /**
     * PatternView rejects touches while disabled through its own isEnabled check in onTouchEvent.
     */
    private void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        patternView.setEnabled(enabled);
    }

    /**
     * Vibrates for 200 ms when the device has a vibrator and does nothing otherwise; it does not
     * depend on vibrateMode.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Swings the prompt sideways by up to 20 px each way, with CycleInterpolator(4) repeating the
     * swing four times within 400 ms.
     */
    public void shake() {
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(4));
        contentView.startAnimation(shake);
    }

    public interface LockViewCallback {
        void onBackClick();

        void onLockTypeChanged();

        void onSkipClick();

        void onInputStart();

        void onPasswordInput(String str);

        /**
         * pointCount is the number of cells, and str holds their numbers in drawing order, one
         * digit per cell.
         */
        void onPatternInput(int pointCount, String str);

        void onMoreClick(View view);
    }

    /** The 3x3 grid a pattern is drawn on; cell n is in row n / 3, column n % 3. */
    public static class PatternView extends View {

        interface Listener {
            void onStart();

            void onDone(List<Integer> cells);
        }

        /**
         * Set by LockView. When it is null, touches still draw but nothing is reported.
         */
        Listener listener;
        /**
         * When false, neither lines nor enlarged dots show, so the path is still recorded but
         * hidden.
         */
        boolean lineVisible = true;
        boolean haptic;
        /**
         * Touched cells in the order they were added; each appears at most once.
         */
        private final List<Integer> cells = new ArrayList<>();
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * True from touch-down to lift, and only then is the trailing line to the finger drawn.
         */
        private boolean drawing;
        private float fingerX, fingerY;

        public PatternView(Context context, AttributeSet attrs) {
            super(context, attrs);
            dotPaint.setColor(getResources().getColor(R.color.lockview_dot));
            linePaint.setColor(getResources().getColor(R.color.lockview_line));
            linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Uses the smaller measured side for both, so the view is square and the cell centers
            // lie on an even grid.
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }

        void clear() {
            cells.clear();
            drawing = false;
            invalidate();
        }

        /**
         * Column centers sit at one, three or five sixths of the width; cell 5 is in column 2,
         * giving width * 5 / 6.
         */
        private float centerX(int cell) {
            return getWidth() * (cell % 3 * 2 + 1) / 6f;
        }

        /**
         * Rows work the same way: cell 5 is in row 1, giving height * 3 / 6.
         */
        private float centerY(int cell) {
            return getHeight() * (cell / 3 * 2 + 1) / 6f;
        }

        /**
         * Adds every unused cell whose center lies within radius of the point. The radius is 0.7
         * of half a cell, so on a 600 px view it is 70 px, while neighboring centers are 200 px
         * apart.
         */
        private void hit(float x, float y) {
            float radius = getWidth() / 6f * 0.7f;
            for (int cell = 0; cell < 9; cell++) {
                // A cell already in the path is skipped, so crossing it again adds nothing.
                if (!cells.contains(cell) && Math.hypot(x - centerX(cell), y - centerY(cell)) < radius) {
                    cells.add(cell);
                    if (haptic) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false while disabled leaves the whole gesture unhandled.
            if (!isEnabled()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Every new touch starts a fresh pattern, discarding one left drawn in init
                    // mode.
                    cells.clear();
                    drawing = true;
                    if (listener != null) {
                        listener.onStart();
                    }
                    hit(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Batched intermediate points are tested too, so a fast swipe does not jump
                    // over a cell between two reported events.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        hit(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    hit(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    hit(event.getX(), event.getY());
                    drawing = false;
                    // A touch that never hits a cell ends silently. The listener gets a copy, so a
                    // later clear does not change the list it holds.
                    if (!cells.isEmpty() && listener != null) {
                        listener.onDone(new ArrayList<>(cells));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clear();
                    break;
            }
            // The finger position is kept for the trailing line that onDraw draws.
            fingerX = event.getX();
            fingerY = event.getY();
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dot radius is a thirtieth of the width, doubled for cells in the path.
            float radius = getWidth() / 30f;
            if (lineVisible) {
                for (int i = 1; i < cells.size(); i++) {
                    canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                            centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
                }
                if (drawing && !cells.isEmpty()) {
                    int last = cells.get(cells.size() - 1);
                    canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
                }
            }
            for (int cell = 0; cell < 9; cell++) {
                boolean on = lineVisible && cells.contains(cell);
                canvas.drawCircle(centerX(cell), centerY(cell), on ? radius * 2 : radius, dotPaint);
            }
        }
    }
}
