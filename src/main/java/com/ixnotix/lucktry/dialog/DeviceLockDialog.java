/*
 * Builds one of three modal lock prompts on the same Dialog instance and routes each button tap to
 * a caller-supplied listener. A caller sets listeners with the chained setters, then calls one
 * create method, which inflates a layout, wires its buttons and returns this so show() can follow.
 * Every variant turns off back-key and outside-touch cancel, so the dialog closes only when a
 * listener dismisses it.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.listener.ClickListener;
import com.ixnotix.lucktry.listener.InputDialogActionListener;
import com.ixnotix.lucktry.listener.LoadListener;
import com.ixnotix.lucktry.listener.TextActionListener;

public class DeviceLockDialog extends Dialog{
    private Activity activity;
    private ClickListener callback;

    private LoadListener lockCallback;
    private TextActionListener unlockCallback;
    public DeviceLockDialog(Activity context) {
        super(context,R.style.zdy_dialog);
        this.activity = context;
    }

    public DeviceLockDialog setLockCallback(LoadListener lockCallback) {
        this.lockCallback = lockCallback;
        return this;
    }

    public DeviceLockDialog setUnlockCallback(TextActionListener unlockCallback) {
        this.unlockCallback = unlockCallback;
        return this;
    }

    public DeviceLockDialog setCallback(ClickListener callback) {
        this.callback = callback;
        return this;
    }
    /**
     * Wires the lock layout to lockCallback: the ok button reports onLoad and the contact button
     * reports onError. lockCallback must be set before either button is tapped, because the
     * listeners read the field at click time, not when the dialog is created.
     */
    public DeviceLockDialog createLockDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dig_lock_device,null);
        Button ok = (Button) view.findViewById(R.id.dig_lock_device_btn_ok);
        Button contact = (Button) view.findViewById(R.id.dig_lock_device_btn_contact);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockCallback.onLoad();
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockCallback.onError();
            }
        });
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }
    /**
     * Reuses the same lock layout as createLockDialog but reports to the listener passed in,
     * handing it this dialog so it can act on it. The listener fields set through the setters play
     * no part here.
     */
    public DeviceLockDialog createDeviceDialog(final InputDialogActionListener callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dig_lock_device,null);
        Button ok = (Button) view.findViewById(R.id.dig_lock_device_btn_ok);
        Button contact = (Button) view.findViewById(R.id.dig_lock_device_btn_contact);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm(DeviceLockDialog.this);
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel(DeviceLockDialog.this);
            }
        });
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }
    /**
     * Uses the unlock layout, which adds a code entry field and a copy button; unlockCallback must
     * be set before any of its three controls is tapped.
     */
    public DeviceLockDialog createUnlockDialog(final String uuid) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dig_unlock_device,null);
        Button copyUUID = (Button) view.findViewById(R.id.dig_lock_device_btn_copyUUID);
        Button ok = (Button) view.findViewById(R.id.dig_lock_device_btn_ok);
        LinearLayout contact = (LinearLayout) view.findViewById(R.id.dig_unlock_ll_contact);
        final EditText  verificationEdit = (EditText) view.findViewById(R.id.unLock_et_verification);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the button is pressed, so the listener gets whatever text
                // is in the box at that moment.
                unlockCallback.onFailure(verificationEdit.getText().toString());
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockCallback.onStart();
            }
        });
        copyUUID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockCallback.onFinish();
            }
        });
        // Replaces any content set by an earlier create call on this same instance.
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }

}
