/*
 * Maps the four rows of the choice dialog to a type on the fragment. Positions 0 to 3 give
 * "laidian", "naoling", "duanxin" and "vip"; each then posts message 2 to the fragment's handler
 * and closes the dialog. Any other position does nothing and leaves the dialog open.
 */
package com.dormelin.ring.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class SpecialItemClickListener implements AdapterView.OnItemClickListener {

    final SpecialFragment fragment;
    final CommonDialog dialog;

    SpecialItemClickListener(SpecialFragment fragment, CommonDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type is written before the message is posted. SpecialHandler reads it only when a
        // download completes, so the value held at completion decides how the finished file is
        // applied.
        switch (position) {
            case 0:
                Message msg1 = new Message();
                msg1.what = 2;
                fragment.type = "laidian";
                fragment.handler.sendMessage(msg1);
                dialog.dismiss();
                break;
            case 1:
                Message msg2 = new Message();
                msg2.what = 2;
                fragment.type = "naoling";
                fragment.handler.sendMessage(msg2);
                dialog.dismiss();
                break;
            case 2:
                Message msg3 = new Message();
                msg3.what = 2;
                fragment.type = "duanxin";
                fragment.handler.sendMessage(msg3);
                dialog.dismiss();
                break;
            case 3:
                Message msg4 = new Message();
                msg4.what = 2;
                fragment.type = "vip";
                fragment.handler.sendMessage(msg4);
                dialog.dismiss();
                break;
        }
    }
}
