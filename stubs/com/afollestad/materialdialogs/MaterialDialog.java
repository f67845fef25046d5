/*
 * Stand-in for afollestad's MaterialDialog: a platform android.app.AlertDialog built from the same
 * Builder calls. It really shows, and its positive and negative buttons call the ButtonCallback
 * the caller set (then close the dialog, as AlertDialog buttons do).
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends AlertDialog {

    private final View customView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        customView = builder.customView;
        final ButtonCallback callback = builder.callback;

        if (builder.title != null) {
            setTitle(builder.title);
        }

        if (builder.progress) {
            setView(progressView(builder.context, builder.content));
        } else {
            if (builder.content != null) {
                setMessage(builder.content);
            }
            if (customView != null) {
                if (builder.wrapInScrollView) {
                    ScrollView scrollView = new ScrollView(builder.context);
                    scrollView.addView(customView);
                    setView(scrollView);
                } else {
                    setView(customView);
                }
            }
        }

        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback == null) {
                    return;
                }
                if (which == BUTTON_POSITIVE) {
                    callback.onPositive(MaterialDialog.this);
                } else if (which == BUTTON_NEGATIVE) {
                    callback.onNegative(MaterialDialog.this);
                }
            }
        };
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, buttonListener);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, buttonListener);
        }
        // The library's ButtonCallback also has onNeutral and calls it for this button; here which
        // is BUTTON_NEUTRAL, so buttonListener calls no callback at all.
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, builder.neutralText, buttonListener);
        }

        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
    }

    /** The view given to Builder.customView (or inflated from its layout), or null. */
    public View getCustomView() {
        return customView;
    }

    /** A spinner with the content text beside it. */
    private static View progressView(Context context, CharSequence content) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (content != null) {
            TextView text = new TextView(context);
            text.setText(content);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
        }
        return layout;
    }

    /** Override the buttons you care about; the default does nothing. */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private View customView;
        private boolean wrapInScrollView;
        private boolean progress;
        private ButtonCallback callback;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        /** The neutral button only closes the dialog. */
        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            return customView(LayoutInflater.from(context).inflate(layoutRes, null),
                    wrapInScrollView);
        }

        /**
         * Shows a spinner next to the content. The app only asks for an indeterminate one, so
         * indeterminate and max are accepted but a spinner is always shown.
         */
        public Builder progress(boolean indeterminate, int max) {
            // In the library, progress(false, max) shows a horizontal bar with that maximum; this
            // stub ignores both arguments.
            this.progress = true;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
