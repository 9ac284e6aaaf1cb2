/*
 * Builds Android alert dialogs on an inflated custom layout, falling back to the platform dialog's
 * own title and message when the layout lacks the matching TextViews. Each setter returns the
 * builder for chaining and forwards to a wrapped AlertDialog.Builder until create() produces the
 * dialog. When the configured scan method is 2, attachScanListener shows a hidden input field in
 * the current layout, sends each Enter-terminated entry to the owning activity's dataScanned, and
 * starts a 250 ms repeating handler that the dialog's dismiss listener cancels. Layout, text and
 * scan listener must be set before create().
 */
package be.solbetix.pickapp.CustomElements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;

public class CustomAlertDialog {
    public static class Builder {

        /**
         * Wrapped platform builder; whatever the custom layout can't hold goes here, and create()
         * delegates to it.
         */
        private AlertDialog.Builder _internalBuilder;
        /**
         * Layout used as the dialog body; setTitle, setMessage and the scan listener look up their
         * views in it, so they act on whichever layout was set last before them.
         */
        private View _view;
        private GeneralHelper _helper;
        /**
         * Receives scanned text from the hidden input field.
         */
        private CustomAppCompatActivity _customAppCompatActivity;
        private Handler _focusHandler;

        public Builder(Context context, CustomAppCompatActivity customAppCompatActivity) {
            _internalBuilder = new AlertDialog.Builder(context);
            _customAppCompatActivity = customAppCompatActivity;
            _helper = new GeneralHelper(context);
            initDefaultView(context);
        }

        private void initDefaultView(Context context) {
            // Inflated with a null parent because the dialog owns the layout; this default is what
            // setTitle and setMessage fill unless setView replaces it.
            _view = LayoutInflater.from(context).inflate(R.layout.dialog_customalert_default, null);
            this._internalBuilder.setView(_view);
        }

        public Builder setView(View view) {
            this._view = view;
            this._internalBuilder.setView(_view);
            return this;
        }

        /**
         * The view is swapped first so the code lands in the title slot and the name in the
         * message slot of the remove-code layout, not the discarded default.
         */
        public Builder initRemoveCodeDialogView(String code, String name) {
            setView(LayoutInflater.from(_internalBuilder.getContext()).inflate(R.layout.dialog_remove_code, null));
            setTitle(code);
            setMessage(name);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            _internalBuilder.setCancelable(cancelable);
            return this;
        }

        /**
         * Prefers the layout's title TextView; only when the current layout has no view with that
         * id, or no layout is set, does the title go to the platform dialog header.
         */
        public Builder setTitle(int titleId) {
            if (_view != null) {
                TextView titleTextView = _view.findViewById(R.id.customalert_TextView_Title);
                if (titleTextView != null) {
                    titleTextView.setText(titleId);
                } else {
                    _internalBuilder.setTitle(titleId);
                }
            } else {
                _internalBuilder.setTitle(titleId);
            }
            return this;
        }

        public Builder setTitle(String title) {
            if (_view != null) {
                TextView titleTextView = _view.findViewById(R.id.customalert_TextView_Title);
                if (titleTextView != null) {
                    titleTextView.setText(title);
                } else {
                    _internalBuilder.setTitle(title);
                }
            } else {
                _internalBuilder.setTitle(title);
            }
            return this;
        }

        /**
         * Same fallback as setTitle, using the message TextView; text set before a later setView
         * is lost with the old layout.
         */
        public Builder setMessage(String message) {
            if (_view != null) {
                TextView messageTextView = _view.findViewById(R.id.customalert_TextView_Message);
                if (messageTextView != null) {
                    messageTextView.setText(message);
                } else {
                    _internalBuilder.setMessage(message);
                }
            } else {
                _internalBuilder.setMessage(message);
            }
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener onClickListener) {
            _internalBuilder.setPositiveButton(textId, onClickListener);
            return this;
        }

        public Builder setPositiveButton(String title, DialogInterface.OnClickListener onClickListener) {
            _internalBuilder.setPositiveButton(title, onClickListener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener onClickListener) {
            _internalBuilder.setNegativeButton(textId, onClickListener);
            return this;
        }

        public Builder attachScanListener() {
            attachScanListenerInternal();
            return this;
        }

        private void attachScanListenerInternal() {
            // Scan method 2: scanned data arrives as key input in a hidden field
            if (_view != null && _helper.getScanMethod() == 2) {
                TextView placeholder = _view.findViewById(R.id.customalert_TextView_PlaceholderScaninput);

                if (placeholder != null)
                    placeholder.setVisibility(View.VISIBLE);

                final EditText input = _view.findViewById(R.id.dialog_scan_textinput);
                if (input != null) {
                    input.setVisibility(View.VISIBLE);
                    // TYPE_NULL keeps the soft keyboard from opening while hardware key events
                    // still reach the field.
                    input.setInputType(EditorInfo.TYPE_NULL);

                    input.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Enter ends a scan; it is consumed on both down and up so it never
                            // reaches the field, but dataScanned fires only on up, so each scan is
                            // sent once and the field is then cleared for the next one.
                            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    _customAppCompatActivity.dataScanned(input.getText().toString());
                                    input.setText("");
                                }
                                return true;
                            }
                            return false;
                        }
                    });


                    // Handler that reposts itself every 250 ms
                    _focusHandler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            try {
                                // If reposting throws, a fresh Handler takes over the loop and
                                // replaces the field, so the dismiss listener, which reads the
                                // field when it runs, clears the newer handler's queue.
                                _focusHandler.postDelayed(this, 250);
                            } catch (Exception e) {
                                LogUtils.debug("FocusHandler hidden input error: " + e.getMessage());
                                _focusHandler = new Handler();
                                _focusHandler.postDelayed(this, 250);
                            }
                        }
                    };

                    _focusHandler.postDelayed(r, 250);
                    // The reposting ends with the dialog.
                    _internalBuilder.setOnDismissListener(dialog -> _focusHandler.removeCallbacksAndMessages(null));
                }
            }
        }

        /**
         * Builder settings, including the dismiss listener from attachScanListener, are applied
         * here, so call this last.
         */
        public AlertDialog create() {
            return _internalBuilder.create();
        }
    }
}
