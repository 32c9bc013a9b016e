/*
 * Reusable two-button confirmation dialog whose title and HTML body are set on each show, with an
 * optional data object handed back to a ConfirmListener. Confirm disables itself and calls
 * onConfirm with the pending data, leaving the dialog open until someone calls dismiss. Cancel
 * dismisses first and then calls onCancel. dismiss restores the confirm button to white and
 * enabled, so a later show starts from a usable state, and key events are consumed while
 * keysBlocked is set.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import valroza.com.R;

public class ConfirmDialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private ConfirmListener listener;
    /**
     * Read by onKey and toggled through setKeysBlocked.
     */
    private boolean keysBlocked = false;
    private boolean confirmPending = false;
    private TextView cancelView, confirmView, bodyView;
    private Object pendingData;
    TextView titleView ;
    
    public ConfirmDialog() {
		
	}
    public ConfirmDialog(Context ctx) {
        super();
        context = ctx;
        dialog = new Dialog(ctx, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        float density = ctx.getResources().getDisplayMetrics().density;
        params.width = (int) (300 * density);
        dialog.setCanceledOnTouchOutside(false);
        titleView = (TextView) dialog.findViewById(R.id.dialog_content_title);
        bodyView = (TextView) dialog.findViewById(R.id.dialog_content_body);
        confirmView = (TextView) dialog.findViewById(R.id.dialog_confirm);
        confirmView.setOnClickListener(this);
        cancelView = (TextView) dialog.findViewById(R.id.dialog_cancel);
        cancelView.setOnClickListener(this);
        dialog.setOnKeyListener(this);
    }
    /**
     * Delegates to the one-argument constructor, so the views exist before their texts are
     * replaced.
     */
    public ConfirmDialog(Context ctx ,String confirm, String cancel){
    	this(ctx);
    	if(confirmView != null)
    	confirmView.setText(confirm);
    	if(cancelView != null)
        cancelView.setText(cancel);
    }

    public void dismiss() {
        dialog.dismiss();
        // Only a disabled confirm button is restyled, which covers both the disabled show variant
        // and a confirm click waiting on the listener.
        if (!confirmView.isEnabled()) {
            confirmView.setTextColor(Color.parseColor("#ffffff"));
            confirmView.setEnabled(true);
        }
    }

    public void setButtonTexts(String confirm, String cancel) {
    	if(confirmView != null)
        confirmView.setText(confirm);
    	if(cancelView != null)
        cancelView.setText(cancel);
    }

    /**
     * Keeps data for the next confirm click; onClick clears it after any click on either button.
     */
    public void showWithData(String title, String body, Object data) {
        pendingData = data;
        setContent(title, body);
        dialog.show();
    }

    public void show(String title, String body, boolean confirmEnabled) {
        if (confirmEnabled) {
            setContent(title, body);
        } else {
            // In the disabled variant confirm is greyed out and unusable, so only cancel or a key
            // can close the dialog until dismiss enables it again.
            setContent(title, body);
            confirmView.setTextColor(Color.parseColor("#706F6F"));
            confirmView.setEnabled(false);
        }
        dialog.show();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setCancelEnabled(boolean enabled) {
        cancelView.setEnabled(enabled);
    }

    public void setContent(String title, String body) {
        titleView.setText(title);
        // The body is parsed as HTML, so any markup in it is rendered rather than shown literally.
        bodyView.setText(Html.fromHtml(body));
    }

    public void setKeysBlocked(boolean blocked) {
        keysBlocked = blocked;
    }

    // 返回 true 时拦截按键（如返回键）
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keysBlocked;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_confirm: {
                if (confirmPending) {
                    confirmPending = false;
                    dismiss();
                } else {
                    // Without a listener, a confirm click does nothing and the dialog stays open.
                    if (listener != null) {
                        view.setEnabled(false);
                        listener.onConfirm(pendingData);
                    }
                }
            }
                break;
            case R.id.dialog_cancel: {
                dismiss();
                if (listener != null)
                    listener.onCancel();
            }
                break;
           
        }
        // Runs after either branch, so pendingData reaches onConfirm at most once.
        pendingData = null;
    }
}
