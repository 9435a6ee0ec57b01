// Stand-in for the Android support library's AlertDialog and its Builder, built on the platform's
// AlertDialog with the platform's own button labels.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** The positive button, labelled OK. */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positive = listener;
            return this;
        }

        /** The negative button, labelled Cancel. */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            negative = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setMessage(message);
            // Both buttons are always added with the platform OK and Cancel labels, even when
            // never set; the support library's Builder takes each label with its button and shows
            // only the buttons that were set.
            dialog.setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), positive);
            dialog.setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), negative);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }
    }
}
