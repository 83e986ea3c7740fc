/*
 * Carries the settings and content for one notification as public mutable fields, filled either
 * directly or through the fluent Builder. The Builder writes into one model created with it, and
 * build hands back that same instance. equals and hashCode look only at key when it is set. As a
 * result, models with the same key collide in sets and maps whatever their other fields hold.
 */
package clean;

import android.content.Intent;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * 这个数据结构用来显示一条可控的通知
 */
public class NotifyModel<T> {
    public String key;
    public String spKey;
    public int priority;
    /**
     * The four int controls from here down start at 1 unless a setter changes them.
     */
    public int isHandsUp = 1;
    public int showLimit = 1;
    public int intervalFun = 1;
    public int intervalNotify = 1;
    /**
     * Stays DAYS unless setTimeUnit is called.
     */
    public NotifyTimeUnit timeUnit = NotifyTimeUnit.DAYS;
    public int groupId;
    public String bigTitle;
    public int oriBigTitleRes;
    public String buttonText;
    public Intent intent;
    public String unit;
    /**
     * Stays 8001 unless setNotificationId is called, so models built without that call all carry
     * this id.
     */
    public int notificationId = 8001;
    public int icon = -1;
    public ShowRecord controlData;
    public int pendingIntentType = 0;
    /**
     * The Builder has no setter for packageList, so it stays null unless the field is assigned
     * directly.
     */
    public List<String> packageList;
    public T value;
    public String subTitle;

    public NotifyModel() {
    }

    /**
     * Returns a raw Builder; assigning it to Builder<X> fixes the value type at the call site
     * without a compile-time check.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Prints every field, calling toString on intent, controlData and value; string concatenation
     * prints "null" for unset ones.
     */
    @Override
    public String toString() {
        return "NotifyModel{" +
                "key='" + key + '\'' +
                ", spKey='" + spKey + '\'' +
                ", priority=" + priority +
                ", isHandsUP=" + isHandsUp +
                ", showLimit=" + showLimit +
                ", intervalFun=" + intervalFun +
                ", intervalNotify=" + intervalNotify +
                ", timeUnit=" + timeUnit +
                ", groupID=" + groupId +
                ", bigTitle='" + bigTitle + '\'' +
                ", oriBigTitleRes=" + oriBigTitleRes +
                ", buttonText='" + buttonText + '\'' +
                ", intent=" + intent +
                ", unit='" + unit + '\'' +
                ", notificationID=" + notificationId +
                ", icon=" + icon +
                ", controlData=" + controlData +
                ", pendingIntentType=" + pendingIntentType +
                ", packageList=" + packageList +
                ", value=" + value +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }

    /**
     * With a key set, o must be a non-null NotifyModel, since it is cast and read. With a null key
     * this falls back to identity equality.
     */
    @Override
    public boolean equals(Object o) {
        if (key != null) {
            return key.equals(((NotifyModel) o).key);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: the key's hash when a key is set, the identity hash otherwise, so equal
        // keys give equal hashes.
        if (key != null) {
            return key.hashCode();
        }
        return super.hashCode();
    }

    public static class Builder<T> {
        /**
         * One model per Builder, created together with the Builder itself.
         */
        private NotifyModel<T> model = new NotifyModel<>();

        public Builder<T> setKey(String key) {
            this.model.key = key;
            return this;
        }

        public Builder<T> setSpKey(String spKey) {
            this.model.spKey = spKey;
            return this;
        }

        public Builder<T> setPriority(int priority) {
            this.model.priority = priority;
            return this;
        }

        public Builder<T> setHandsUp(int isHandsUP) {
            this.model.isHandsUp = isHandsUP;
            return this;
        }

        public Builder<T> setShowLimit(int showLimit) {
            this.model.showLimit = showLimit;
            return this;
        }

        public Builder<T> setIntervalFun(int intervalFun) {
            this.model.intervalFun = intervalFun;
            return this;
        }

        public Builder<T> setIntervalNotify(int intervalNotify) {
            this.model.intervalNotify = intervalNotify;
            return this;
        }

        public Builder<T> setValue(T value) {
            this.model.value = value;
            return this;
        }

        public Builder<T> setOriBigTitleRes(int oriBigTitleRes) {
            this.model.oriBigTitleRes = oriBigTitleRes;
            return this;
        }

        public Builder<T> setBigTitle(String bigTitle) {
            this.model.bigTitle = bigTitle;
            return this;
        }

        public Builder<T> setSubTitle(String subTitle) {
            this.model.subTitle = subTitle;
            return this;
        }

        public Builder<T> setButtonText(String buttonText) {
            // Non-empty text is upper-cased with Locale.US so the device locale cannot change
            // letters; for example, "open" becomes "OPEN". Null or empty text is stored as given.
            this.model.buttonText = TextUtils.isEmpty(buttonText) ? buttonText : buttonText.toUpperCase(Locale.US);
            return this;
        }

        public Builder<T> setIntent(Intent intent) {
            this.model.intent = intent;
            return this;
        }

        public Builder<T> setNotificationId(int notificationId) {
            this.model.notificationId = notificationId;
            return this;
        }

        public Builder<T> setUnit(String unit) {
            this.model.unit = unit;
            return this;
        }

        public Builder<T> setTimeUnit(NotifyTimeUnit timeUnit) {
            this.model.timeUnit = timeUnit;
            return this;
        }

        public Builder<T> setPendingIntentType(int pendingIntentType) {
            this.model.pendingIntentType = pendingIntentType;
            return this;
        }

        public Builder<T> setIcon(int icon) {
            this.model.icon = icon;
            return this;
        }

        public Builder<T> setControlData(ShowRecord controlData) {
            this.model.controlData = controlData;
            return this;
        }

        /**
         * Returns the Builder's own model without copying. Setters called after build still change
         * it, and a second build returns the same object.
         */
        public NotifyModel<T> build() {
            return this.model;
        }
    }
}
