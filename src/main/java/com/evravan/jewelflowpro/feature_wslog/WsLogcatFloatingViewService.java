/*
 * Shows a floating overlay window above other screens, with a bubble and a list of the logged
 * web-service call lines. onCreate builds and attaches the window once. Each later start intent
 * may carry an action extra that refreshes or hides the list. onDestroy takes the window off the
 * screen again. Item taps and long presses are not handled here but handed to the listener
 * WsLogUtil holds.
 */
package com.evravan.jewelflowpro.feature_wslog;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnWsLogListItemClickListener;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.WsLogUtil;

import java.util.ArrayList;

/**
 * The debug app's floating log of web-service calls (SingletonClass.urlList, one
 * "Screen => Endpoint : url" line each), drawn over the screens. The bubble opens and closes the
 * list and a long press on it ends the service; a tapped line opens its url and a long-pressed
 * line is shared, both through the listener WsLogUtil holds. WsLogUtil sends the action
 * "updateData" when a call is logged and "hideList" before it leaves the app.
 */
public class WsLogcatFloatingViewService extends Service implements OnWsLogListItemClickListener {

    private WindowManager windowManager;
    private View floatingView;
    private ListView list;
    private ArrayAdapter<String> adapter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingView = LayoutInflater.from(this).inflate(R.layout.ws_log_floating_view, null);
        list = floatingView.findViewById(R.id.lv_ws_log);
        // The adapter gets a fresh list and a copy of urlList's lines, so lines logged later
        // appear only after an updateData start.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        adapter.addAll(SingletonClass.getinstance().urlList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String line = adapter.getItem(position);
                // Passes on only the text after the first " : ", the url part of a line.
                onLinkClicked(line.substring(line.indexOf(" : ") + 3));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onShareClicked(adapter.getItem(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        View bubble = floatingView.findViewById(R.id.tv_ws_log_bubble);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // stopSelf leads to onDestroy, which removes the window; returning true keeps the
                // press from also toggling the list.
                stopSelf();
                return true;
            }
        });

        // Android O and later allow only TYPE_APPLICATION_OVERLAY for app overlays, while older
        // versions use TYPE_PHONE; both need the draw-over-other-apps permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE lets key input and focus stay with the window underneath, while the
        // overlay still takes touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchored to the top right corner, or the top left in right-to-left layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The command is read from the "action" extra, not the intent's own action; unknown or
        // missing values only keep the service running.
        String action = intent == null ? null : intent.getStringExtra("action");
        if ("updateData".equals(action)) {
            adapter.clear();
            adapter.addAll(SingletonClass.getinstance().urlList);
        } else if ("hideList".equals(action)) {
            list.setVisibility(View.GONE);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The window added in onCreate must be removed here, or it stays attached after the
        // service is gone.
        windowManager.removeView(floatingView);
        super.onDestroy();
    }

    @Override
    public void onLinkClicked(String link) {
        // A tap with no listener registered in WsLogUtil is dropped.
        if (WsLogUtil.onWsLogListItemClickListener != null) {
            WsLogUtil.onWsLogListItemClickListener.onLinkClicked(link);
        }
    }

    @Override
    public void onShareClicked(String msg) {
        if (WsLogUtil.onWsLogListItemClickListener != null) {
            WsLogUtil.onWsLogListItemClickListener.onShareClicked(msg);
        }
    }
}
