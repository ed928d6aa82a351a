/*
 * Stand-in for the StepStone app-rating dialog library (com.stepstone.apprating), which no reachable
 * package registry serves. Only what the app calls; not the library's code.
 */
package com.stepstone.apprating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.stepstone.apprating.listener.RatingDialogListener;

/**
 * A plain dialog: the title and description in their colours and the three buttons, each calling
 * the host activity's RatingDialogListener.
 */
public class AppRatingDialogFragment extends DialogFragment {
    static final String ARG_DATA = "data";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppRatingDialog.Builder.Data data =
                (AppRatingDialog.Builder.Data) requireArguments().getSerializable(ARG_DATA);
        final RatingDialogListener listener = (RatingDialogListener) requireActivity();
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics()));

        TextView titleView = new TextView(requireContext());
        titleView.setText(data.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(padding, padding, padding, 0);
        if (data.titleTextColor != 0) {
            titleView.setTextColor(ContextCompat.getColor(requireContext(), data.titleTextColor));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setCustomTitle(titleView);
        if (data.description != 0) {
            TextView descriptionView = new TextView(requireContext());
            descriptionView.setText(data.description);
            descriptionView.setPadding(padding, padding / 2, padding, 0);
            if (data.descriptionTextColor != 0) {
                descriptionView.setTextColor(ContextCompat.getColor(requireContext(), data.descriptionTextColor));
            }
            builder.setView(descriptionView);
        }
        if (data.positiveButtonText != 0) {
            builder.setPositiveButton(data.positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onPositiveButtonClicked();
                }
            });
        }
        if (data.negativeButtonText != 0) {
            builder.setNegativeButton(data.negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeButtonClicked();
                }
            });
        }
        if (data.neutralButtonText != 0) {
            builder.setNeutralButton(data.neutralButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNeutralButtonClicked();
                }
            });
        }

        setCancelable(data.cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(data.canceledOnTouchOutside);
        if (data.windowAnimation != 0 && dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = data.windowAnimation;
        }
        return dialog;
    }
}
