/*
 * Builds one form row per map in msgList: the "msgStr" value is used as both the label and the
 * hint, and the numeric "msgNo" code selects the keyboard type. Whatever is typed is written back
 * into the same map under "msgInput". As a result, getMsgList returns the caller's own list with
 * the entered values filled in. getView inflates a new row on every call, so each EditText carries
 * its own watcher bound to one position.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.lucktry.R;

import java.util.List;
import java.util.Map;

public class MsgInputAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> msgList;

    public MsgInputAdapter(Context context, List<Map<String, String>> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int i) {
        return msgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // convertView is ignored. A fresh row per call keeps each text watcher tied to a single
        // position instead of piling up watchers on recycled views.
        View inseriview = LayoutInflater.from(context).inflate(R.layout.adt_obverser_user_msg,null);
        TextView textView = (TextView) inseriview.findViewById(R.id.tv_userMsg);
        EditText editText = (EditText) inseriview.findViewById(R.id.et_userMsg);
        textView.setText(msgList.get(position).get("msgStr"));
        editText.setHint(msgList.get(position).get("msgStr"));
        // "msgNo" must hold a decimal integer. A missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(msgList.get(position).get("msgNo"))){
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                // Phone input is capped at 11 characters; this replaces any filters the layout
                // set.
                InputFilter.LengthFilter phoneNumFit = new InputFilter.LengthFilter(11);
                editText.setFilters(new InputFilter[]{phoneNumFit});
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            // Codes are powers of two. 16 and 32 behave like 2, and any other code keeps the
            // layout's own input type.
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 8:
               editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 16:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 32:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default: break;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the current text in the row's map, so typed input survives scrolling and
                // can be read back from getMsgList.
                msgList.get(position).put("msgInput",editable.toString());
            }
        });
        // The watcher is already attached, so restoring the saved text also writes it back. If
        // "msgInput" is absent, get returns null, the field shows empty, and "" is stored.
        editText.setText(msgList.get(position).get("msgInput"));
        return inseriview;
    }
    /**
     * Returns the same list instance, including the "msgInput" entries written by the watchers.
     */
    public List<Map<String, String>> getMsgList() {
        return msgList;
    }

}
