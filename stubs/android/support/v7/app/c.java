// Stand-in for the Android support library's AlertDialog and its builder, under the short names
// the app calls, built on the platform's AlertDialog with the platform's own button labels.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class c extends android.app.AlertDialog {

    c(Context context) {
        super(context);
    }

    public static class a {
        private final Context context;
        private CharSequence message;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;
        private DialogInterface.OnCancelListener cancelListener;

        public a(Context context) {
            this.context = context;
        }

        /** The message. */
        public a b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** The positive button. */
        public a a(DialogInterface.OnClickListener listener) {
            positive = listener;
            return this;
        }

        /** The negative button. */
        public a b(DialogInterface.OnClickListener listener) {
            negative = listener;
            return this;
        }

        public a a(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** Creates the dialog. */
        public c a() {
            c dialog = new c(context);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), positive);
            dialog.setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), negative);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }
    }
}
