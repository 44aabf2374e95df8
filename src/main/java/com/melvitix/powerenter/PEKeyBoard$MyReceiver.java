/*
 * Reads the PEKbdInfo extra of a received broadcast and branches on the kbdchanged and CloseInfo
 * values the keyboard activity sends; any other value is ignored.
 */
package com.melvitix.powerenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PEKeyBoard$MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String info = intent.getExtras().getString("PEKbdInfo");
            if(info.equals("kbdchanged")){
                throw null;
            }else if(info.equals("CloseInfo")){
                throw null;
            }
        }

    }
