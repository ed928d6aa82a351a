/*
 * Stand-in for the StepStone app-rating dialog library (com.stepstone.apprating), which no reachable
 * package registry serves. Only what the app calls; not the library's code.
 */
package com.stepstone.apprating;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * A rating dialog built with {@link Builder} and shown over a FragmentActivity that implements
 * {@link com.stepstone.apprating.listener.RatingDialogListener}.
 */
public class AppRatingDialog {
    private final FragmentActivity activity;
    private final Builder.Data data;

    private AppRatingDialog(FragmentActivity activity, Builder.Data data) {
        this.activity = activity;
        this.data = data;
    }

    /** Shows the dialog; its buttons call the activity's RatingDialogListener methods. */
    public void show() {
        AppRatingDialogFragment fragment = new AppRatingDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(AppRatingDialogFragment.ARG_DATA, data);
        fragment.setArguments(arguments);
        fragment.show(activity.getSupportFragmentManager(), "");
    }

    public static class Builder {
        /** The dialog's settings; travels to the fragment in its arguments. */
        static final class Data implements Serializable {
            int positiveButtonText;
            int negativeButtonText;
            int neutralButtonText;
            int numberOfStars = 6;
            int defaultRating;
            String title;
            int description;
            boolean commentInputEnabled = true;
            int starColor;
            int noteDescriptionTextColor;
            int titleTextColor;
            int descriptionTextColor;
            int commentTextColor;
            int commentBackgroundColor;
            int windowAnimation;
            boolean cancelable = true;
            boolean canceledOnTouchOutside = true;
        }

        private final Data data = new Data();

        public Builder setPositiveButtonText(int textRes) {
            data.positiveButtonText = textRes;
            return this;
        }

        public Builder setNegativeButtonText(int textRes) {
            data.negativeButtonText = textRes;
            return this;
        }

        public Builder setNeutralButtonText(int textRes) {
            data.neutralButtonText = textRes;
            return this;
        }

        /** @throws IllegalArgumentException outside 1 to 6 */
        public Builder setNumberOfStars(int numberOfStars) {
            require(numberOfStars > 0 && numberOfStars <= 6, "max rating value should be between 1 and 6");
            data.numberOfStars = numberOfStars;
            return this;
        }

        /** @throws IllegalArgumentException outside 0 to the number of stars */
        public Builder setDefaultRating(int defaultRating) {
            require(defaultRating >= 0 && defaultRating <= data.numberOfStars,
                    "default rating value should be between 0 and " + data.numberOfStars);
            data.defaultRating = defaultRating;
            return this;
        }

        /** @throws IllegalArgumentException when empty */
        public Builder setTitle(String title) {
            require(!TextUtils.isEmpty(title), "title cannot be empty");
            data.title = title;
            return this;
        }

        public Builder setDescription(int textRes) {
            data.description = textRes;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            data.commentInputEnabled = enabled;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            data.starColor = colorRes;
            return this;
        }

        public Builder setNoteDescriptionTextColor(int colorRes) {
            data.noteDescriptionTextColor = colorRes;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            data.titleTextColor = colorRes;
            return this;
        }

        public Builder setDescriptionTextColor(int colorRes) {
            data.descriptionTextColor = colorRes;
            return this;
        }

        public Builder setCommentTextColor(int colorRes) {
            data.commentTextColor = colorRes;
            return this;
        }

        public Builder setCommentBackgroundColor(int colorRes) {
            data.commentBackgroundColor = colorRes;
            return this;
        }

        /** Style resource with the dialog window's enter and exit animations. */
        public Builder setWindowAnimation(int styleRes) {
            data.windowAnimation = styleRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            data.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            data.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** The activity must implement RatingDialogListener. */
        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, data);
        }

        private static void require(boolean condition, String message) {
            if (!condition) {
                throw new IllegalArgumentException(message);
            }
        }
    }
}
