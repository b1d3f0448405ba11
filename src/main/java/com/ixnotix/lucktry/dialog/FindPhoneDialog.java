/*
 * Builds a themed two-button tip dialog through a nested Builder. The setters only record a title,
 * version text, button labels and listeners, and create() inflates the layout and applies them. A
 * button whose label was never set is hidden. A click handler is attached only when both label and
 * listener exist, and it passes the dialog and the matching DialogInterface button constant to the
 * listener. Nothing here dismisses the dialog, so listeners must do that themselves.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnotix.lucktry.R;

public class FindPhoneDialog extends Dialog {

    public FindPhoneDialog(Context context) {
        super(context);
    }

    public FindPhoneDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private String title;
        private View contentView;
        private String versionText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(String str) {
            this.versionText = str;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            // Resolves the label from a string resource through the builder's context.
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public FindPhoneDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every dialog from the builder uses the zdy_dialog theme, whichever constructor a
            // caller might otherwise use.
            final FindPhoneDialog dialog = new FindPhoneDialog(context, R.style.zdy_dialog);
            View layout = inflater.inflate(R.layout.dig_findphone_tips, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title_dialog)).setText(title);
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.btn_findok)).setText(positiveText);
                // With a label but no listener, the button stays visible yet does nothing when
                // tapped.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btn_findok)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener receives BUTTON_POSITIVE, so one
                            // DialogInterface.OnClickListener can serve both buttons and tell them
                            // apart.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // GONE also removes the button from the layout pass, not just from sight.
                layout.findViewById(R.id.btn_findok).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_findcancel)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.btn_findcancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.btn_findcancel).setVisibility(View.GONE);
            }

            // Without a version, the layout's own text for this view stays.
            if (versionText != null) {
                ((TextView) layout.findViewById(R.id.findphone_tv_ver)).setText(versionText);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
