/*
 * Builds a Dialog that shows one caller-given view: Builder collects the context, the view and a
 * cancelable flag, true until changed, and create() applies them to a new AdDialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A plain dialog that shows one given view, built with {@link Builder}.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public AdDialog create() {
            AdDialog dialog = new AdDialog(context);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // create() only builds the dialog; callers still call show() on it.
            return dialog;
        }
    }
}
