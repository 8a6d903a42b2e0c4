/*
 * Builds a delete confirmation from HTML text passed to newInstance and stored in the fragment
 * arguments under "info"; onCreateDialog reads it back and shows it with Delete and Cancel
 * buttons, where Cancel only closes the dialog.
 */
package com.beltevik.trekright.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.trekopedia.trailsmart.R;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

/**
 * Delete confirmation dialog. The object returned by getActivity() must implement DeleteListener, or
 * pressing Delete throws ClassCastException.
 */
public class ConfirmDeleteDialog extends DialogFragment {

    public static ConfirmDeleteDialog newInstance(String info) {
        ConfirmDeleteDialog fragment = new ConfirmDeleteDialog();
        // Supply arguments
        Bundle args = new Bundle();
        args.putString("info", info);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are only set by newInstance; a fragment made with the plain constructor has
        // none, and this line throws.
        String info = getArguments().getString("info");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The info text is parsed as HTML, so tags in it change the display.
        builder.setMessage(FlexibleUtils.fromHtmlCompat(info))
                .setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((DeleteListener) getActivity()).onConfirm();
                    }
                })
                .setNegativeButton(R.string.text_button_cancel, null);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface DeleteListener {
        void onConfirm();
    }
}
