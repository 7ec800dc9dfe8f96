/*
 * Shows the current user's invitations as plain text rows fetched from the Users_invite endpoint.
 * inviteList holds the parsed InviteHelper objects and inviteRows holds the strings the
 * ArrayAdapter shows. Both lists keep the same order, so a row tap can hand the matching invite to
 * AddInvitationActivity. fetchInvites runs once in onCreate. It runs again in onResume only while
 * reload_invite_list is set, and the flag is cleared first.
 */
package com.evravan.jewelflowpro.feature_invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.InviteHelper;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's invitations. A tap edits one in AddInvitationActivity, the button adds one; the list
 * reloads when that screen has saved (reload_invite_list).
 */
public class InviteActivity extends AppCompatActivity {
    /**
     * Parsed invites; entry i belongs to row i of inviteRows, which the row-click handler relies
     * on.
     */
    private final ArrayList<InviteHelper> inviteList = new ArrayList<>();
    /**
     * Backing list of the ArrayAdapter, which wraps this same list object, so it is cleared and
     * refilled in place and then notified.
     */
    private final ArrayList<String> inviteRows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        new JfToolbar().setUp(this, null, getString(R.string.invite_user));
        tvNoData = findViewById(R.id.tv_no_invite);

        ListView lvInvite = findViewById(R.id.lv_invite);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, inviteRows);
        lvInvite.setAdapter(adapter);
        lvInvite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InviteActivity.this, AddInvitationActivity.class);
                // Passing InviteHelper as an extra requires it to be Parcelable or Serializable.
                // The position indexes inviteList because rows and invites share their order.
                intent.putExtra("invite", inviteList.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_add_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without an "invite" extra, unlike a row tap.
                startActivity(new Intent(InviteActivity.this, AddInvitationActivity.class));
            }
        });
        fetchInvites();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SingletonClass.getinstance().reload_invite_list) {
            // The flag is cleared before fetching, so later resumes do not fetch again unless
            // something sets it again.
            SingletonClass.getinstance().reload_invite_list = false;
            fetchInvites();
        }
    }

    private void fetchInvites() {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(this, net.Server + net.Folder + "Users_invite", params, "InviteActivity", "Users_invite", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Both lists are emptied before parsing, so a failed parse ends with no rows and
                // the no-data label visible.
                inviteList.clear();
                inviteRows.clear();
                try {
                    // The TypeToken keeps the element type so Gson builds InviteHelper objects. An
                    // empty response makes fromJson return null, hence the null check.
                    ArrayList<InviteHelper> invites = new Gson().fromJson(response, new TypeToken<ArrayList<InviteHelper>>() {
                    }.getType());
                    if (invites != null) {
                        inviteList.addAll(invites);
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    e.printStackTrace();
                }
                for (InviteHelper invite : inviteList) {
                    // For name X, invite_to Y, status Z and ref_code R, the row shows X on one
                    // line and "Y · Z · R" beneath it.
                    inviteRows.add(invite.getName() + "\n" + invite.getInvite_to() + " · " + invite.getStatus() + " · " + invite.getRef_code());
                }
                adapter.notifyDataSetChanged();
                tvNoData.setVisibility(inviteList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                // The lists are not touched here, so rows from an earlier fetch stay on screen
                // while the no-data label is shown.
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }
}
