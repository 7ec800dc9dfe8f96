/*
 * Collects a drawn signature and places the order with it. On submit, a non-empty SignatureView is
 * rendered to a PNG in the cache directory and uploaded. The upload reaching COMPLETED adds the
 * file name to the handed-over parameters and calls finalUpload, which posts them to Finalize. An
 * accepted reply marks the order placed, empties both cart id lists, saves the voucher and order
 * ids for feedback, builds the feedback form fields from the reply and replaces this screen with
 * FeedbackActivity.
 */
package com.evravan.jewelflowpro.feature_order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.AwsFileUploadCallBacks;
import com.evravan.jewelflowpro.common.models.FormFields;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jflib.aws.AwsFileUploader;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The customer signs the order before it is placed. The drawn signature is saved as a PNG file,
 * uploaded to the bucket's "signature" folder, and its file name goes as "signature" with the
 * Finalize parameters that the checkout screen handed over in the "map" extra.
 */
public class SignaturePadActivity extends AppCompatActivity {
    /**
     * The checkout screen's Finalize parameters from the map extra; the signature file name is
     * added to this same map before it is posted.
     */
    private HashMap<String, String> params;
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad);
        new JfToolbar().setUp(this, null, "Signature");
        params = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.fl_signature)).addView(signatureView);
        findViewById(R.id.btn_clear_signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        findViewById(R.id.btn_submit_signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An untouched or cleared pad has an empty path, so the order can't be submitted
                // unsigned.
                if (signatureView.isEmpty()) {
                    JfToast.makeText(SignaturePadActivity.this, "Please sign before placing the order", Toast.LENGTH_SHORT);
                } else {
                    uploadSignature();
                }
            }
        });
    }

    private void uploadSignature() {
        // The user id and the current time make the name differ per attempt; the same name serves
        // as the upload key and as the signature value sent to Finalize.
        final File file = new File(getCacheDir(), "signature_" + SingletonClass.getinstance().userId + "_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream before the upload starts, so the whole PNG is on
        // disk when it is read.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            JfToast.makeText(this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            // A failed write stops here, before the loader is shown or any upload begins.
            return;
        }
        JfLoader.getInstance().showLoader(this);
        new AwsFileUploader(this, new AwsFileUploadCallBacks() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onUploadStateChange(TransferState state) {
                // The order is placed from here, once the transfer reports COMPLETED, and not from
                // onSuccess.
                if (state == TransferState.COMPLETED) {
                    JfLoader.getInstance().hideLoader(SignaturePadActivity.this);
                    params.put("signature", file.getName());
                    finalUpload();
                } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                    JfLoader.getInstance().hideLoader(SignaturePadActivity.this);
                    JfToast.makeText(SignaturePadActivity.this, getString(R.string.sorry_problem_getting_image), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onProgressChange(int progress, long current, long max) {
            }
        }).setFileToUpload(SingletonClass.getinstance().BUCKET_NAME + "/signature", file.getName(), file);
    }

    /**
     * Places the order as the checkout screen would have, then goes on to the feedback screen.
     */
    private void finalUpload() {
        NetworkCommunication net = new NetworkCommunication(this);
        JfServer.request(this, net.Server + net.Folder + "Finalize", params, 200000, 1, "SignaturePad", "Finalize", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The order counts as placed only when ack is the string 1; otherwise the
                    // server's error text is shown if there is one, or else a generic message.
                    if (jsonObject.has("ack") && jsonObject.getString("ack").equals("1")) {
                        SingletonClass.getinstance().isOrderPlaced = true;
                        // Both cart id lists, for designs and for inventory, are emptied once the
                        // order is accepted.
                        SingletonClass.getinstance().in_cart_id_list_design.clear();
                        SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                        if (jsonObject.has("voucher_no")) {
                            PrefManager.saveFeedBackvoucherid(SignaturePadActivity.this, "kam_feedback_Voucher", jsonObject.getString("voucher_no"));
                        }
                        // optString gives an empty string when order_id is absent, so a value is
                        // always saved here, unlike voucher_no above.
                        PrefManager.saveFeedBackorderid(SignaturePadActivity.this, "kam_feedback_order", jsonObject.optString("order_id"));
                        ArrayList<FormFields> formFieldlist = new ArrayList<>();
                        JSONArray feedback = jsonObject.optJSONArray("feedback_data");
                        // A missing feedback_data array gives an empty field list, and
                        // FeedbackActivity still opens.
                        for (int i = 0; feedback != null && i < feedback.length(); i++) {
                            JSONObject field = feedback.getJSONObject(i);
                            FormFields fields = new FormFields();
                            fields.fieldName = field.optString("field_name");
                            fields.shortName = field.optString("short_code");
                            fields.require = field.optString("required_field");
                            fields.controlType = field.optString("control_type");
                            fields.controlValue = new ArrayList<>();
                            JSONArray values = field.optJSONArray("control_value");
                            for (int k = 0; values != null && k < values.length(); k++) {
                                fields.controlValue.add(values.optString(k));
                            }
                            fields.validationOptions = field.optString("validation_options");
                            formFieldlist.add(fields);
                        }
                        Intent intent = new Intent(SignaturePadActivity.this, FeedbackActivity.class);
                        intent.putExtra("fromcome", "order");
                        intent.putExtra("title", jsonObject.optString("title"));
                        intent.putExtra("subtitle", jsonObject.optString("subtitle"));
                        // The ArrayList is passed as a Serializable extra, so FormFields objects
                        // must be serializable for the intent to carry them.
                        intent.putExtra("FeedbackParam", formFieldlist);
                        startActivity(intent);
                        // finish removes the signature screen, so going back from feedback doesn't
                        // return to an order already placed.
                        finish();
                    } else if (jsonObject.has("error")) {
                        JfToast.makeText(SignaturePadActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(SignaturePadActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JfToast.makeText(SignaturePadActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(SignaturePadActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * A white pad that draws the finger's strokes in black.
     */
    static class SignatureView extends View {
        /**
         * One path collects every stroke; each touch-down starts a new subpath without erasing the
         * earlier ones.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a stroke at the finger, move extends it with a straight segment, and up
            // is consumed without drawing; other actions, such as cancel, return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            } else {
                return event.getAction() == MotionEvent.ACTION_UP;
            }
            invalidate();
            return true;
        }

        boolean isEmpty() {
            return path.isEmpty();
        }

        void clear() {
            path.reset();
            invalidate();
        }

        /**
         * Renders the view, white background included, into a bitmap of the view's current size,
         * so the view must already be laid out.
         */
        Bitmap getBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
