package com.evravan.jewelflowpro.utils.net;

import android.app.Activity;
import android.content.Context;

import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.PrefManager;

public class NetworkCommunication {

    public boolean DEMO_MODE = false;

    public String Server = "http://demo.server.example/";
    public String Folder = "online_api/v3/";
    Context ctx;

    public NetworkCommunication(Activity owner) {
        // Stores the activity's base context, not the activity itself.
        ctx = owner.getBaseContext();
        setServerAndFolderPath();
    }

    public NetworkCommunication(Context owner) {
        ctx = owner;
        setServerAndFolderPath();
    }

    /**
     * Firebase settings win over the debug app's stored server and folder; when no branch applies,
     * the field defaults for Server and Folder stay in effect.
     */
    private void setServerAndFolderPath() {

        if (Constants.isFireBaseConfigured) {
            Server = PrefManager.getFirebaseServerUrl(ctx);
            Folder = PrefManager.getFirebaseFolderUrl(ctx);
        } else if (Common.init().isJewelflowDebugApp()) {
            Server = PrefManager.getGlobalData(ctx, "key_server");
            Folder = PrefManager.getGlobalData(ctx, "key_folder");
        } else if (DEMO_MODE) {
            Constants.is_unified_project = true;
            Server = "http://demo.server.example/";
            Folder = "online_api/v3/";
        }
    }

}
