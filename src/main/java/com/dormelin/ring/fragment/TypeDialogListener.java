/*
 * Handles a pick in the type dialog built by showdialog. Positions 0 to 3 store "laidian",
 * "naoling", "duanxin" or "vip" as the fragment's type, send handler message 2 to start the
 * download and close the dialog; the type is only read when that download completes. Any other
 * position does nothing and leaves the dialog open.
 */
package com.dormelin.ring.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class TypeDialogListener implements AdapterView.OnItemClickListener {
    final HottestFragment fragment;
    final CommonDialog dialog;

    TypeDialogListener(HottestFragment fragment, CommonDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                Message m = new Message();
                m.what = 2;
                fragment.type = "laidian";
                // Message 2 carries no data; the handler uses the url and name already stored by
                // message 0.
                fragment.handler.sendMessage(m);
                dialog.dismiss();
                break;
            case 1:
                Message m1 = new Message();
                m1.what = 2;
                fragment.type = "naoling";
                fragment.handler.sendMessage(m1);
                dialog.dismiss();
                break;
            case 2:
                Message m2 = new Message();
                m2.what = 2;
                fragment.type = "duanxin";
                fragment.handler.sendMessage(m2);
                dialog.dismiss();
                break;
            case 3:
                Message m3 = new Message();
                m3.what = 2;
                fragment.type = "vip";
                fragment.handler.sendMessage(m3);
                dialog.dismiss();
                break;

            default:
                break;
        }
    }
}
