/*
 * Creates or edits an invitation and sends it to the server. onCreate starts in edit mode only
 * when an "invite" extra is present, and then fills the fields from it. It builds a display-type
 * chooser only when the singleton display type is WITH BREAKUP. It builds an invite-to chooser
 * only when the login data's client_type is 3. For direct retailers, the chosen display type
 * decides whether the separate diamond and labour markup fields or the single markup field is
 * shown. The submit handler reads mode, ih, directRetailer and the two chooser fields, which
 * onCreate sets, and then calls addInvite, which posts the form and closes the screen when the
 * server acknowledges it.
 */
package com.evravan.jewelflowpro.feature_invite;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.InviteHelper;
import com.evravan.jewelflowpro.databinding.ActivityAddInvitationBinding;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddInvitationActivity extends AppCompatActivity {

    /**
     * Inflated in onCreate before any view is touched; every widget on the screen is reached
     * through this binding.
     */
    private ActivityAddInvitationBinding binding;
    private NetworkCommunication net;
    /**
     * Each chooser stays null when its section is not built; the submit handler relies on that
     * null to fall back to fixed values.
     */
    private JfTBG tbgDisplayType, tbgInviteTo;
    /**
     * Computed once in onCreate from the singleton, matching "Yes" in any letter case, and reused
     * by the chooser listener and the submit handler.
     */
    private boolean directRetailer = false;
    /**
     * Assigned only in edit mode; every later read is guarded by a check that mode is "edit".
     */
    private InviteHelper ih;
    /**
     * Either "add" or "edit"; only the presence of the "invite" extra switches it to "edit".
     */
    private String mode = "add";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddInvitationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getIntent() != null && getIntent().hasExtra(("invite"))) {
            mode = "edit";
            ih = getIntent().getParcelableExtra("invite");
        }

        String title = getString(R.string.invite_user);
        new JfToolbar()
                .setUp(
                        this,
                        null,
                        title
                );

        net = new NetworkCommunication(AddInvitationActivity.this);
        directRetailer = SingletonClass.getinstance().direct_retailer.equalsIgnoreCase("Yes");

        // The markup fields are filled before their visibility is decided, so a field that is
        // hidden later still holds the stored value but is not read on the path that hides it.
        if (mode.equalsIgnoreCase("edit")) {
            binding.etName.edittext.setText(ih.getName());
            if (directRetailer) {
                binding.etDiamondMake.edittext.setText(ih.getDia_mark_up_per());
                binding.etLabourMake.edittext.setText(ih.getLabour_mark_up_per());
                binding.etMake.edittext.setText(ih.getMrp_mark_up_per());
            }
        }

        // Only this display type lets the user choose between breakup and MRP pricing; any other
        // value hides the chooser and uses MRP.
        if (SingletonClass.getinstance().display_type.equalsIgnoreCase("WITH BREAKUP")) {
            if (directRetailer) {
                binding.etDiamondMake.setVisibility(View.VISIBLE);
                binding.etLabourMake.setVisibility(View.VISIBLE);
                // Sets the breakup layout as the default; in edit mode the block below may switch
                // it to MRP to match the stored type.
                binding.etMake.setVisibility(View.GONE);
            }

            // Highlight the trailing part of the label in bold red
            SpannableString ss1 = new SpannableString(getString(R.string.calculation_type));
            // Styles from index 17 to the end of the string, so the calculation_type resource must
            // be at least 17 characters long or setSpan rejects the range. EXCLUSIVE_INCLUSIVE
            // means text added at the end would also take the style.
            ss1.setSpan(new ForegroundColorSpan(Color.RED), 17, ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 17, ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            binding.tvDisplayTypeLabel.setText(ss1);

            ArrayList<String> display_types = new ArrayList<>();
            display_types.add(getString(R.string.with_breakup));
            display_types.add(getString(R.string.mrp));
            // A new invitation starts with the first entry, the breakup option, selected.
            String display_type = display_types.get(0);
            if (mode.equalsIgnoreCase("edit")) {
                // The stored value is upper-cased before the case-sensitive contains check, so it
                // matches only when a list entry equals that upper-case form. On a match the
                // stored value keeps its own casing as the initial selection.
                if (display_types.contains(ih.getDisplay_type().toUpperCase())) {
                    display_type = ih.getDisplay_type();
                }

                if (directRetailer) {
                    // Mirrors the chooser listener, so an edited MRP invitation opens with only
                    // the single markup field visible.
                    if (display_type.equalsIgnoreCase(getString(R.string.mrp))) {
                        binding.etDiamondMake.setVisibility(View.GONE);
                        binding.etLabourMake.setVisibility(View.GONE);
                        binding.etMake.setVisibility(View.VISIBLE);
                    } else {
                        binding.etDiamondMake.setVisibility(View.VISIBLE);
                        binding.etLabourMake.setVisibility(View.VISIBLE);
                        binding.etMake.setVisibility(View.GONE);
                    }
                }
            }
            // Horizontal single-row chooser, built from the two labels, with the initial selection
            // set above; its listener swaps the markup fields whenever the user picks an item.
            tbgDisplayType = JfTBG.with(AddInvitationActivity.this)
                    .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_WRAP_CONTENT)
                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                    .setDataList(display_types)
                    .setIsItemBase(true)
                    .setSelectedItem(display_type)
                    .setSelectListener(
                            new JfTBG.ItemListener() {
                                @Override
                                public void onItemClick(String item, int position) {
                                    // Only direct retailers enter markups by hand, so other users
                                    // see no change in fields when they pick.
                                    if (directRetailer) {
                                        if (item.equalsIgnoreCase(getString(R.string.mrp))) {
                                            binding.etDiamondMake.setVisibility(View.GONE);
                                            binding.etLabourMake.setVisibility(View.GONE);
                                            binding.etMake.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.etDiamondMake.setVisibility(View.VISIBLE);
                                            binding.etLabourMake.setVisibility(View.VISIBLE);
                                            binding.etMake.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                    );

            // Clearing the container first keeps exactly one chooser view in it.
            binding.llDisplayType.removeAllViews();
            binding.llDisplayType.addView(tbgDisplayType.createView());
        } else {
            // With no chooser, tbgDisplayType stays null, and the submit handler then sends
            // display type "mrp".
            binding.tvDisplayTypeLabel.setVisibility(View.GONE);
            binding.llDisplayType.setVisibility(View.GONE);
            if (directRetailer) {
                binding.etDiamondMake.setVisibility(View.GONE);
                binding.etLabourMake.setVisibility(View.GONE);
                binding.etMake.setVisibility(View.VISIBLE);
            }
        }

        // The invite-to choice is offered only when client_type equals 3; for every other value
        // the invitation goes to "consumer".
        if (PrefManager.getLoginData(AddInvitationActivity.this, "client_type").equalsIgnoreCase("3")) {
            // Highlight the trailing part of the label in bold red
            SpannableString ss1 = new SpannableString(getString(R.string.invite_to));
            // Styles from index 10 to the end, so the invite_to resource must be at least 10
            // characters long.
            ss1.setSpan(new ForegroundColorSpan(Color.RED), 10, ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 10, ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            binding.tvInviteToLabel.setText(ss1);

            ArrayList<String> invite_to = new ArrayList<>();
            invite_to.add(getString(R.string.RETAILER));
            invite_to.add(getString(R.string.CONSUMER));
            // Defaults to the first entry, the retailer option, unless an edited invite's stored
            // target matches a list entry in upper case.
            String invite_to_selected = invite_to.get(0);

            if (String.valueOf(mode).equalsIgnoreCase("edit")) {
                if (invite_to.contains(ih.getInvite_to().toUpperCase())) {
                    invite_to_selected = ih.getInvite_to();
                }
            }

            // No listener here: the selection is read only when the user presses submit.
            tbgInviteTo = JfTBG.with(AddInvitationActivity.this)
                    .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_WRAP_CONTENT)
                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                    .setDataList(invite_to)
                    .setIsItemBase(true)
                    .setSelectedItem(invite_to_selected);

            binding.llInviteTo.removeAllViews();
            binding.llInviteTo.addView(tbgInviteTo.createView());

            // The label and the container are made visible only in this branch.
            binding.tvInviteToLabel.setVisibility(View.VISIBLE);
            binding.llInviteTo.setVisibility(View.VISIBLE);
        }

        binding.llBtn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        binding.btnSubmit.setTextColor(JfColors.get("btn_primary_foreground_color"));
        // SRC_IN tints the button's background drawable with the primary colour while keeping its
        // shape.
        binding.btnSubmit.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For client_type 3, only the name is checked. The markups sent come from the
                // singleton, not from the markup fields.
                if (PrefManager.getLoginData(AddInvitationActivity.this, "client_type").equalsIgnoreCase("3")) {
                    if (binding.etName.edittext.getText().toString().equalsIgnoreCase("")) {
                        binding.etName.edittext.setError(getString(R.string.please_enter_name));
                    } else {
                        // "0" marks a new invitation; in edit mode the existing id is sent so the
                        // server call targets that invitation.
                        String id = "0";
                        if (String.valueOf(mode).equalsIgnoreCase("edit")) {
                            id = ih.getId();
                        }

                        String display_type, invite_to;
                        if (tbgDisplayType != null) {
                            // Lower-cased so that addInvite's "mrp" comparison and the server
                            // receive a consistent form; a label "MRP" becomes "mrp".
                            display_type = tbgDisplayType.getSelectedItem().toLowerCase();
                        } else {
                            display_type = "mrp";
                        }

                        if (tbgInviteTo != null) {
                            invite_to = tbgInviteTo.getSelectedItem().toLowerCase();
                        } else {
                            // Without a chooser the target defaults to "retailer", unlike the
                            // other paths, which always send "consumer".
                            invite_to = "retailer";
                        }

                        String diamond, labour, mrp;
                        diamond = SingletonClass.getinstance().dia_mark_up_per;
                        labour = SingletonClass.getinstance().labour_mark_up_per;
                        mrp = SingletonClass.getinstance().mrp_mark_up_per;
                        addInvite(binding.etName.edittext.getText().toString(), diamond, labour, mrp, display_type, invite_to, id);
                    }
                } else {
                    // Direct retailers must fill whichever markup fields are visible, and the
                    // checks follow the same visibility rules set in onCreate.
                    if (directRetailer) {
                        // A null chooser means only the single markup field is shown, so only the
                        // name and that field are required.
                        if (tbgDisplayType == null) {
                            if (binding.etName.edittext.getText().toString().equalsIgnoreCase("")) {
                                binding.etName.edittext.setError(getString(R.string.please_enter_name));
                            } else {
                                if (binding.etMake.edittext.getText().toString().equalsIgnoreCase("")) {
                                    binding.etMake.edittext.setError(getString(R.string.plese_enter_markup));
                                } else {
                                    String id = "0";
                                    if (String.valueOf(mode).equalsIgnoreCase("edit")) {
                                        id = ih.getId();
                                    }

                                    // Diamond and labour are sent empty; addInvite drops them
                                    // anyway because the display type is "mrp".
                                    addInvite(binding.etName.edittext.getText().toString(), "", "", binding.etMake.edittext.getText().toString(), "mrp", "consumer", id);
                                }
                            }
                        } else {
                            // The selected label is compared with the literal "mrp" in any case;
                            // any other label takes the breakup branch below.
                            if (tbgDisplayType.getSelectedItem().equalsIgnoreCase("mrp")) {
                                if (binding.etName.edittext.getText().toString().equalsIgnoreCase("")) {
                                    binding.etName.edittext.setError(getString(R.string.please_enter_name));
                                } else {
                                    if (binding.etMake.edittext.getText().toString().equalsIgnoreCase("")) {
                                        binding.etMake.edittext.setError(getString(R.string.plese_enter_markup));
                                    } else {
                                        String id = "0";
                                        if (String.valueOf(mode).equalsIgnoreCase("edit")) {
                                            id = ih.getId();
                                        }

                                        addInvite(binding.etName.edittext.getText().toString(), "", "", binding.etMake.edittext.getText().toString(), "mrp", "consumer", id);
                                    }
                                }
                            } else {
                                if (binding.etName.edittext.getText().toString().equalsIgnoreCase("")) {
                                    binding.etName.edittext.setError(getString(R.string.please_enter_name));
                                } else {
                                    // The diamond field is checked before the labour field, so
                                    // only the first empty one gets an error on each press.
                                    if (binding.etDiamondMake.edittext.getText().toString().equalsIgnoreCase("")) {
                                        binding.etDiamondMake.edittext.setError(getString(R.string.enter_diamond_markup));
                                    } else if (binding.etLabourMake.edittext.getText().toString().equalsIgnoreCase("")) {
                                        binding.etLabourMake.edittext.setError(getString(R.string.enter_labour_markup));
                                    } else {
                                        String id = "0";
                                        if (String.valueOf(mode).equalsIgnoreCase("edit")) {
                                            id = ih.getId();
                                        }
                                        // The mrp value is empty because addInvite sends only the
                                        // diamond and labour pair for non-MRP types.
                                        addInvite(binding.etName.edittext.getText().toString(), binding.etDiamondMake.edittext.getText().toString(), binding.etLabourMake.edittext.getText().toString(), "", tbgDisplayType.getSelectedItem().toLowerCase(), "consumer", id);
                                    }
                                }
                            }
                        }
                    } else {
                        // Other users type only a name; the markups come from the singleton, and
                        // the target is always "consumer".
                        if (binding.etName.edittext.getText().toString().equalsIgnoreCase("")) {
                            binding.etName.edittext.setError(getString(R.string.please_enter_name));
                        } else {
                            String id = "0";
                            if (String.valueOf(mode).equalsIgnoreCase("edit")) {
                                id = ih.getId();
                            }

                            String display_type, diamond, labour, mrp;

                            if (tbgDisplayType != null) {
                                display_type = tbgDisplayType.getSelectedItem().toLowerCase();
                            } else {
                                display_type = "mrp";
                            }

                            diamond = SingletonClass.getinstance().dia_mark_up_per;
                            labour = SingletonClass.getinstance().labour_mark_up_per;
                            mrp = SingletonClass.getinstance().mrp_mark_up_per;
                            addInvite(binding.etName.edittext.getText().toString(), diamond, labour, mrp, display_type, "consumer", id);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the form parameters and posts them; the outcome is shown only through toasts and by
     * closing the screen.
     */
    private void addInvite(String name, String diamond, String labour, String mrp, String display_type, String invite_to, String invite_id) {
        // The endpoint is built from the NetworkCommunication server and folder fields plus the
        // fixed path.
        String URL = net.Server + net.Folder + "Users_invite/set_users";

        HashMap<String, String> paramList = new HashMap<>();
        paramList.put("user_id", SingletonClass.getinstance().userId);
        paramList.put("company_code", Constants.getCompanyCode());
        paramList.put("name", name);
        // Only the markup matching the display type is sent. For "mrp" that is mrp_mark_up_per
        // alone; for any other type, such as a lower-cased breakup label, the diamond and labour
        // keys are sent and the mrp key is left out.
        if (display_type.equalsIgnoreCase("mrp")) {
            paramList.put("mrp_mark_up_per", mrp);
        } else {
            paramList.put("dia_mark_up_per", diamond);
            paramList.put("labour_mark_up_per", labour);
        }
        paramList.put("display_type", display_type);
        paramList.put("invite_to", invite_to);
        // Every submission, edits included, sends the status "Pending".
        paramList.put("status", "Pending");
        paramList.put("invite_id", invite_id);

        // The two string tags label this request for JfServer; the result comes back through the
        // callback object below.
        JfServer.request(
                this,
                URL,
                paramList,
                "InvitationActivity",
                "set_users",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // An "ack" key counts as success even if an "error" key is also
                            // present, because it is checked first. getString throws if "msg" is
                            // missing, which the catch below handles.
                            if (object.has("ack")) {
                                String msg = object.getString("msg");
                                JfToast.makeText(getApplicationContext(), msg, 1);
                                // The flag is raised before finish so the invitation list can
                                // reload when this screen closes.
                                SingletonClass.getinstance().reload_invite_list = true;
                                finish();
                            } else if (object.has("error")) {
                                String error = object.getString("error");
                                JfToast.makeText(getApplicationContext(), error, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onRequestStart() {

                    }
                }
        );
    }
}
