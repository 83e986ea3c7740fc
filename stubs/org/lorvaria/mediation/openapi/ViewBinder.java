// Stand-in for the ad mediation SDK's binder of an ad's parts to the ids of an app layout.
package org.lorvaria.mediation.openapi;

import android.view.View;

public final class ViewBinder {
    public final View root;
    public final int titleId;
    public final int textId;
    public final int iconImageId;
    public final int mainImageId;
    public final int callToActionId;
    public final int adChoiceId;
    public final int closeId;

    private ViewBinder(Builder b) {
        root = b.root;
        titleId = b.titleId;
        textId = b.textId;
        iconImageId = b.iconImageId;
        mainImageId = b.mainImageId;
        callToActionId = b.callToActionId;
        adChoiceId = b.adChoiceId;
        closeId = b.closeId;
    }

    public static final class Builder {
        private final View root;
        private int titleId;
        private int textId;
        private int iconImageId;
        private int mainImageId;
        private int callToActionId;
        private int adChoiceId;
        private int closeId;

        public Builder(View root) {
            this.root = root;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder adChoiceId(int id) {
            adChoiceId = id;
            return this;
        }

        public Builder closeId(int id) {
            closeId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
