/*
 * Shows the rating stored for one order. It takes the order id from the launching intent, fetches
 * that order's rating records from OrderApi, and keeps the last record whose ratevalid is "0".
 * That record's three scores (timeliness, quality and attitude) each light from zero to five of
 * the five star images in their row, and its remark fills the text view. onCreate sets the order
 * of steps: id first, then view lookups, then the request, because the request needs the id and
 * the binding needs the views. Nothing is sent back to the server from this screen.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.Comment;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.utils.StringUtils;

public class CommentActivity extends BaseActivity {

    /**
     * Order id from the "orderId" intent extra; it stays null when the extra is absent, and then
     * no request is made.
     */
    private String orderId;
    private TextView commentText;
    /**
     * Five star images per rating row, looked up once in initViews; the star methods set each one
     * to patient_star (lit) or patient_star_unselect (dimmed).
     */
    private ImageView attitudeFiveStar;
    private ImageView attitudeFourStar;
    private ImageView attitudeThreeStar;
    private ImageView attitudeTwoStar;
    private ImageView attitudeOneStar;
    private ImageView qualityFiveStar;
    private ImageView qualityFourStar;
    private ImageView qualityThreeStar;
    private ImageView qualityTwoStar;
    private ImageView qualityOneStar;
    private ImageView timelinessFiveStar;
    private ImageView timelinessFourStar;
    private ImageView timelinessThreeStar;
    private ImageView timelinessTwoStar;
    private ImageView timelinessOneStar;
    /**
     * Record chosen from the server response; it is null until a response holds an entry with
     * ratevalid "0", and bindComment reads only this field.
     */
    private Comment comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_show);

        // Must run before loadData, which checks orderId. initViews must also come before any
        // binding, since bindComment writes to the views it looks up.
        readOrderIdFromIntent();
        initViews();
        loadData();
    }

    private void loadData() {
        // A null or empty id skips the request entirely, leaving the layout's default stars and
        // text.
        if (!StringUtils.isEmpty(orderId)) {
            requestComments(orderId);
        }
    }

    private void readOrderIdFromIntent() {
        // When there is no intent, orderId keeps its null default, and loadData then sends
        // nothing.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
        }
    }

    private void initViews() {
        initTitleBarSimple("评价", null, true, false);

        // These ids belong to activity_comment_show, so the lookups depend on setContentView
        // having run first in onCreate.
        commentText = (TextView) findViewById(R.id.tvComment);
        attitudeFiveStar = (ImageView) findViewById(R.id.comment_attitude_five_star);
        attitudeFourStar = (ImageView) findViewById(R.id.comment_attitude_four_star);
        attitudeThreeStar = (ImageView) findViewById(R.id.comment_attitude_three_star);
        attitudeTwoStar = (ImageView) findViewById(R.id.comment_attitude_two_star);
        attitudeOneStar = (ImageView) findViewById(R.id.comment_attitude_one_star);
        qualityFiveStar = (ImageView) findViewById(R.id.comment_quality_five_star);
        qualityFourStar = (ImageView) findViewById(R.id.comment_quality_four_star);
        qualityThreeStar = (ImageView) findViewById(R.id.comment_quality_three_star);
        qualityTwoStar = (ImageView) findViewById(R.id.comment_quality_two_star);
        qualityOneStar = (ImageView) findViewById(R.id.comment_quality_one_star);
        timelinessFiveStar = (ImageView) findViewById(R.id.comment_timeliness_five_star);
        timelinessFourStar = (ImageView) findViewById(R.id.comment_timeliness_four_star);
        timelinessThreeStar = (ImageView) findViewById(R.id.comment_timeliness_three_star);
        timelinessTwoStar = (ImageView) findViewById(R.id.comment_timeliness_two_star);
        timelinessOneStar = (ImageView) findViewById(R.id.comment_timeliness_one_star);
    }

    private void requestComments(String orderId) {
        // The loading indicator is dismissed on the success-code path below; the error and failure
        // paths hand off to showError and showFailure.
        showLoading("加载中...");
        OrderApi.getInstance().getComment(this, orderId, new HttpCallback() {
            @Override
            public void onSuccess(String jsonRes) {
                // The body is parsed into a CurrencyDataArray of Comment records, where code "1"
                // marks success.
                CurrencyDataArray<Comment> response = new Gson().fromJson(jsonRes, new TypeToken<CurrencyDataArray<Comment>>() {}.getType());
                if (response.getCode().equals("1")) {
                    if (response.getData() != null) {
                        for (Comment comment : response.getData()) {
                            // Each match overwrites the field. With records A (ratevalid "0"), B
                            // ("1") and C ("0"), C is the one kept.
                            if ("0".equals(comment.getRatevalid())) {
                                CommentActivity.this.comment = comment;
                            }
                        }
                        // Binding runs once, after the loop, so it shows the final chosen entry;
                        // with no such entry the layout stays as it is.
                        if (CommentActivity.this.comment != null) bindComment();
                    }
                    dismissProgress();
                }
                else {
                    // Any code other than "1" shows the server's message and binds nothing.
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // On a network failure the screen keeps its layout defaults.
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * Scores arrive as strings and go to the three row methods. The remark is set as it comes, so
     * a null remark shows an empty text view.
     */
    private void bindComment() {
        showTimelinessStars(comment.getTimelinessscore());
        showQualityStars(comment.getQualityscore());
        showAttitudeStars(comment.getAttitudescore());
        commentText.setText(comment.getRemark());
    }

    /**
     * Maps a score string from "0" to "5" onto the row: a score of n lights stars one through n
     * and dims the rest, so "3" lights stars one, two and three and dims four and five. A null
     * score, or any other string such as "3.5" or "6", matches no case and leaves the row's images
     * untouched.
     */
    private void showTimelinessStars(String timeliness) {

        if (timeliness != null)
            switch (timeliness) {
                // "0" dims all five stars. This differs from the no-match case, which keeps
                // whatever images the layout already had.
                case "0":
                    timelinessOneStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessTwoStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "1":
                    timelinessOneStar.setImageResource(R.mipmap.patient_star);
                    timelinessTwoStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "2":
                    timelinessOneStar.setImageResource(R.mipmap.patient_star);
                    timelinessTwoStar.setImageResource(R.mipmap.patient_star);
                    timelinessThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "3":
                    timelinessOneStar.setImageResource(R.mipmap.patient_star);
                    timelinessTwoStar.setImageResource(R.mipmap.patient_star);
                    timelinessThreeStar.setImageResource(R.mipmap.patient_star);
                    timelinessFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    timelinessFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "4":
                    timelinessOneStar.setImageResource(R.mipmap.patient_star);
                    timelinessTwoStar.setImageResource(R.mipmap.patient_star);
                    timelinessThreeStar.setImageResource(R.mipmap.patient_star);
                    timelinessFourStar.setImageResource(R.mipmap.patient_star);
                    timelinessFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "5":
                    timelinessOneStar.setImageResource(R.mipmap.patient_star);
                    timelinessTwoStar.setImageResource(R.mipmap.patient_star);
                    timelinessThreeStar.setImageResource(R.mipmap.patient_star);
                    timelinessFourStar.setImageResource(R.mipmap.patient_star);
                    timelinessFiveStar.setImageResource(R.mipmap.patient_star);
                    break;
            }
    }

    /**
     * Same mapping as the timeliness row, applied to the quality row. For example, "2" lights the
     * first two stars and dims the other three; null or unmatched values change nothing.
     */
    private void showQualityStars(String quality) {

        if (quality != null)
            switch (quality) {
                case "0":
                    qualityOneStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityTwoStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "1":
                    qualityOneStar.setImageResource(R.mipmap.patient_star);
                    qualityTwoStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "2":
                    qualityOneStar.setImageResource(R.mipmap.patient_star);
                    qualityTwoStar.setImageResource(R.mipmap.patient_star);
                    qualityThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "3":
                    qualityOneStar.setImageResource(R.mipmap.patient_star);
                    qualityTwoStar.setImageResource(R.mipmap.patient_star);
                    qualityThreeStar.setImageResource(R.mipmap.patient_star);
                    qualityFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    qualityFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "4":
                    qualityOneStar.setImageResource(R.mipmap.patient_star);
                    qualityTwoStar.setImageResource(R.mipmap.patient_star);
                    qualityThreeStar.setImageResource(R.mipmap.patient_star);
                    qualityFourStar.setImageResource(R.mipmap.patient_star);
                    qualityFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "5":
                    qualityOneStar.setImageResource(R.mipmap.patient_star);
                    qualityTwoStar.setImageResource(R.mipmap.patient_star);
                    qualityThreeStar.setImageResource(R.mipmap.patient_star);
                    qualityFourStar.setImageResource(R.mipmap.patient_star);
                    qualityFiveStar.setImageResource(R.mipmap.patient_star);
                    break;
            }
    }

    /**
     * Same mapping for the attitude row. Every case sets all five images, so the row never keeps a
     * mix left over from an earlier call.
     */
    private void showAttitudeStars(String attitude) {

        if (attitude != null)
            switch (attitude) {
                case "0":
                    attitudeOneStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeTwoStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "1":
                    attitudeOneStar.setImageResource(R.mipmap.patient_star);
                    attitudeTwoStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "2":
                    attitudeOneStar.setImageResource(R.mipmap.patient_star);
                    attitudeTwoStar.setImageResource(R.mipmap.patient_star);
                    attitudeThreeStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "3":
                    attitudeOneStar.setImageResource(R.mipmap.patient_star);
                    attitudeTwoStar.setImageResource(R.mipmap.patient_star);
                    attitudeThreeStar.setImageResource(R.mipmap.patient_star);
                    attitudeFourStar.setImageResource(R.mipmap.patient_star_unselect);
                    attitudeFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "4":
                    attitudeOneStar.setImageResource(R.mipmap.patient_star);
                    attitudeTwoStar.setImageResource(R.mipmap.patient_star);
                    attitudeThreeStar.setImageResource(R.mipmap.patient_star);
                    attitudeFourStar.setImageResource(R.mipmap.patient_star);
                    attitudeFiveStar.setImageResource(R.mipmap.patient_star_unselect);
                    break;
                case "5":
                    attitudeOneStar.setImageResource(R.mipmap.patient_star);
                    attitudeTwoStar.setImageResource(R.mipmap.patient_star);
                    attitudeThreeStar.setImageResource(R.mipmap.patient_star);
                    attitudeFourStar.setImageResource(R.mipmap.patient_star);
                    attitudeFiveStar.setImageResource(R.mipmap.patient_star);
                    break;
            }
    }

    /**
     * No view on this screen is given a listener in this class, so the BaseActivity click hook
     * takes no action.
     */
    @Override
    public void OnClick(View v) {

    }
}
