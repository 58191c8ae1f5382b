/*
 * Turns a pick in the set-as dialog into a download request. Each of the four rows stores a type
 * string on the fragment, posts message 2 to the fragment's handler and closes the dialog.
 * ShareHandler's case 2 then starts the download, and its completion branch reads type to decide
 * how the saved file is applied.
 */
package com.dormelin.ring.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class ShareDialogListener
    implements AdapterView.OnItemClickListener
{

    final ShareFragment fragment;
    final CommonDialog dialog;

    ShareDialogListener(ShareFragment sharefragment, CommonDialog commondialog)
    {
        fragment = sharefragment;
        dialog = commondialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Positions 0 to 3 map to laidian, naoling, duanxin and vip, which the handler applies as
        // ringtone, alarm, notification, or by opening ContactsActivity with the file path; any
        // other position does nothing.
        switch(i)
        {
        case 0:
        {
            Message message = new Message();
            message.what = 2;
            fragment.type = "laidian";
            fragment.handler.sendMessage(message);
            dialog.dismiss();
            break;
        }
        case 1:
        {
            Message message = new Message();
            message.what = 2;
            fragment.type = "naoling";
            fragment.handler.sendMessage(message);
            dialog.dismiss();
            break;
        }
        case 2:
        {
            Message message = new Message();
            message.what = 2;
            fragment.type = "duanxin";
            fragment.handler.sendMessage(message);
            dialog.dismiss();
            break;
        }
        case 3:
        {
            Message message = new Message();
            message.what = 2;
            fragment.type = "vip";
            fragment.handler.sendMessage(message);
            dialog.dismiss();
            break;
        }
        default:
            break;
        }
    }
}
