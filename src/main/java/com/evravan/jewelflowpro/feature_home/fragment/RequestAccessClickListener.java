/*
 * Builds a greeting and upgrade request from string resources and sends it by WhatsApp to the
 * number kept in the shared settings.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.view.View;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.ShareUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;

class RequestAccessClickListener implements View.OnClickListener {
    final HomescreenReply reply;

    RequestAccessClickListener(HomescreenReply reply) {
        this.reply = reply;
    }

    public void onClick(View view) {

        String str = this.reply.homeFragment.getString(R.string.hi) +"\n"+ this.reply.homeFragment.getString(R.string.wantview_entirerange_upgrade_account) +"\n";
        // The user's name, company, city and mobile are appended only when the login flag equals
        // "1", ignoring case. They come after a blank line, each on its own line.
        if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
            str = str+ "\n" + SingletonClass.getinstance().userFullName +"\n"+  SingletonClass.getinstance().company_name +" \n"+  SingletonClass.getinstance().userCity +"\n"+  SingletonClass.getinstance().userMobile;
        }
        // Without a whatsapp_number setting the tap does nothing.
        if ( SingletonClass.getinstance().settings.containsKey("whatsapp_number")) {
            ShareUtil.init().sendWhatsAppMsg(this.reply.homeFragment.getActivity(),  SingletonClass.getinstance().settings.get("whatsapp_number"), str);
        }
    }
}
