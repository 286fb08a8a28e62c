/*
 * Shows the answer for one common-problem topic on a single shared layout, picked by the integer
 * "pos" from the launching intent. initView caches the title and tip TextViews, and initData
 * switches on pos and calls one of seven filler methods. Each filler sets texts and toggles
 * sections so that only that topic's parts show. The fillers use the cached fields, which stay
 * null until initView has run. An unknown pos, such as 7 or -1, leaves the layout as inflated with
 * only the screen title set.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.base.StartJumpActivity;

import utils.ResString;

public class CommonProblemAnswerActivity extends BaseMvpActivity {

    private TextView titleBig;
    private TextView titleSmall;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    /**
     * Several fillers make this attention line visible and put their own warning text in it.
     */
    private TextView tip2_2 = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_commonproblemanswer;
    }

    @Override
    public void initView() {
        initTitle(ResString.getString(R.string.PT_CommonProblem_Title));
        titleBig = findViewById(R.id.tv_title1);
        titleSmall = findViewById(R.id.tv_title2);
        title1 = findViewById(R.id.tv_first);
        title2 = findViewById(R.id.tv_second);
        title3 = findViewById(R.id.tv_third);
        tip2_2 = findViewById(R.id.tv_tip_2_2);
    }

    @Override
    public void initData() {
        // A missing extra yields 0, so the screen falls back to the addPrinterFail answer.
        int pos = getIntent().getIntExtra("pos",0);
        // Each case runs one filler once. No filler resets views another one changed, so each one
        // relies on the layout still being in its inflated state.
        switch (pos) {
            case 0:
                addPrinterFail();
                break;
            case 1:
                ixteMexNull();
                break;
            case 2:
                distinguishPrinter();
                break;
            case 3:
                printerOutLine();
                break;
            case 4:
                tipSwitchWifi();
                break;
            case 5:
                usePrinterWifiConnect();
                break;
            case 6:
                configNetByApFailed();
                break;
            default:
                break;
        }
    }

    /**
     * Sets only the two headings; every other section keeps its layout defaults.
     */
    private void ixteMexNull() {
        titleBig.setText(ResString.getString(R.string.PT_CommonProblem_NoFound_Title));
        titleSmall.setText(ResString.getString(R.string.PT_CommonProblem_NoFound_Tip));
    }

    /**
     * Fills the first two numbered tips, shows the attention line and hides the picture. The third
     * section is left as the layout has it.
     */
    private void addPrinterFail() {
        titleBig.setText(ResString.getString(R.string.PT_CommonProblem_FailToAdd_Title));
        titleSmall.setText(ResString.getString(R.string.PT_CommonProblem_FailToAdd_Tip));
        title1.setText(ResString.getString(R.string.PT_CommonProblem_FailToAdd_Tips_1));
        title2.setText(ResString.getString(R.string.PT_CommonProblem_FailToAdd_Tips_2));
        tip2_2.setVisibility(View.VISIBLE);
        tip2_2.setText(R.string.PT_CommonProblem_FailToAdd_Attention);
        findViewById(R.id.iv_picture).setVisibility(View.GONE);
    }

    /**
     * Shows the third and fourth sections. Only the third gets text here, so whatever ll_fourth
     * displays comes from the layout itself.
     */
    private void printerOutLine() {
        titleBig.setText(ResString.getString(R.string.PT_CommonProblem_Offline_Title));
        titleSmall.setText(ResString.getString(R.string.PT_CommonProblem_Offline_Tip));
        title1.setText(ResString.getString(R.string.PT_CommonProblem_Offline_Tips_1));
        title2.setText(ResString.getString(R.string.PT_CommonProblem_Offline_Tips_2));
        findViewById(R.id.ll_third).setVisibility(View.VISIBLE);
        title3.setText(R.string.PT_CommonProblem_Offline_Tips_3);
        findViewById(R.id.ll_fourth).setVisibility(View.VISIBLE);
        tip2_2.setVisibility(View.VISIBLE);
        tip2_2.setText(R.string.PT_CommonProblem_Offline_Attention);
        findViewById(R.id.iv_picture).setVisibility(View.GONE);
    }

    /**
     * Hides linear1 and linear2 and shows linear3, using ids from two other R classes.
     * findViewById returns null for an id that the inflated layout lacks, and setVisibility would
     * then throw.
     */
    private void tipSwitchWifi() {
        titleBig.setText(ResString.getString(R.string.PT_CommonProblem_SwitchNet_Title));
        titleSmall.setText(ResString.getString(R.string.PT_CommonProblem_SwitchNet_Tip));
        findViewById(DirectOffice.R.id.linear2).setVisibility(View.GONE);
        findViewById(DirectOffice.R.id.linear1).setVisibility(View.GONE);
        findViewById(com.icsp.mobileapp.R.id.linear3).setVisibility(View.VISIBLE);
    }

    /**
     * 如何区分是否支持蓝牙打印
     */
    private void distinguishPrinter() {
        titleBig.setText(ResString.getString(R.string.PT_CommonProblem_Discriminate_Title_2));
        String tip2 = ResString.getString(R.string.PT_CommonProblem_Discriminate_Tips_2);
        // The first tip is a format string whose %s is filled with tip2, so tip2 appears inside
        // tip1 and indexOf can find it for the link span. For example, tip2 "list" in "See the
        // list here" gives the range 4 to 8. If tip2 were absent, indexOf would return -1 and
        // setSpan would reject the range.
        String tip1 = String.format(ResString.getString(R.string.PT_CommonProblem_Discriminate_Tips_1),tip2);
        SpannableString spannableString = new SpannableString(tip1);
        // Tapping the span calls StartJumpActivity.SupportBTDevices with this activity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StartJumpActivity.SupportBTDevices(CommonProblemAnswerActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // After the default link styling from super, the linked part is recolored to
                // linkBlueColor and underlined.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.linkBlueColor));
                ds.setUnderlineText(true);//设置下划线
            }
        }, tip1.indexOf(tip2), tip1.indexOf(tip2) + tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSmall.setText(spannableString);
        // The ClickableSpan only receives taps once LinkMovementMethod is set. The transparent
        // highlight color removes the pressed-state background.
        titleSmall.setMovementMethod(LinkMovementMethod.getInstance());
        titleSmall.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The view is hidden right after the link is built, so this topic does not show the
        // subtitle.
        titleSmall.setVisibility(View.GONE);
        //有蓝牙打印
        String tip1_1 = ResString.getString(R.string.PT_Discriminate_Bluetooth_Tips_1);
        String tip1_2 = ResString.getString(R.string.PT_Discriminate_Bluetooth_Tips_2);
        // replace is used rather than String.format, so every %s becomes tip1_2 and other format
        // tokens stay literal. The blue span covers only the first occurrence.
        SpannableString ss2 = new SpannableString(tip1_1.replace("%s", tip1_2));
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), ss2.toString().indexOf(tip1_2), ss2.toString().indexOf(tip1_2) + tip1_2.length(), 0);
        TextView tip_11 = findViewById(R.id.tv_tip_1_1);
        tip_11.setText(ss2);
        // The Bluetooth tip line is hidden, so only the no-Bluetooth tip below stays on screen.
        tip_11.setVisibility(View.GONE);
        //没有蓝牙打印
        String tip2_1 = ResString.getString(R.string.PT_Discriminate_Nobluetooth_Tips_1);
        // This local String shadows the tip2_2 TextView field, so for the rest of this method
        // tip2_2 means the text, not the view.
        String tip2_2 = ResString.getString(R.string.PT_Discriminate_Nobluetooth_Tips_2);
        SpannableString ss3 = new SpannableString(tip2_1.replace("%s", tip2_2));
        // This line uses lastIndexOf, unlike the indexOf above. With a single %s and no other copy
        // of tip2_2 in the text, both give the same range.
        ss3.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), ss3.toString().lastIndexOf(tip2_2), ss3.toString().lastIndexOf(tip2_2) + tip2_2.length(), 0);
        TextView tip21 = findViewById(R.id.tv_tip_2_1);
        tip21.setText(ss3);

        // Hides the picture and both tip rows, then shows linear2 in place of linear1.
        findViewById(R.id.iv_1).setVisibility(View.GONE);
        findViewById(R.id.tip_1).setVisibility(View.GONE);
        findViewById(R.id.tip_2).setVisibility(View.GONE);
        findViewById(DirectOffice.R.id.linear2).setVisibility(View.VISIBLE);
        findViewById(DirectOffice.R.id.linear1).setVisibility(View.GONE);
    }

    /**
     * 如何直接使用打印机Wifi连接
     */
    private void usePrinterWifiConnect(){
        // Hides the subtitle, linear1, both tip lines and the second image, and puts a QR image in
        // iv_1. It then fills three steps and an attention line, and makes linear2_subLinear,
        // tv_tip_3_1 and linear2 visible.
        titleBig.setText(ResString.getString(R.string.PT_CommonProblem_APConnect_Title));
        titleSmall.setVisibility(View.GONE);
        findViewById(DirectOffice.R.id.linear1).setVisibility(View.GONE);
        findViewById(R.id.tv_tip_1_1).setVisibility(View.GONE);
        findViewById(R.id.tv_tip_2_1).setVisibility(View.GONE);
        findViewById(R.id.iv_2).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.iv_1)).setImageResource(R.mipmap.commonproblemqr);
        ((TextView)findViewById(R.id.tv_tip_1)).setText(ResString.getString(R.string.PT_CommonProblem_APConnect_Tips_1));
        ((TextView)findViewById(R.id.tv_tip_2)).setText(ResString.getString(R.string.PT_CommonProblem_APConnect_Tips_2));
        ((TextView)findViewById(R.id.tv_tip_3)).setText(ResString.getString(R.string.PT_CommonProblem_APConnect_Tips_3));
        ((TextView)findViewById(R.id.tv_tip_3_1)).setText(ResString.getString(R.string.PT_CommonProblem_APConnect_Attention));
        findViewById(R.id.linear2_subLinear).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_tip_3_1).setVisibility(View.VISIBLE);
        findViewById(DirectOffice.R.id.linear2).setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same path as printerOutLine but hides the subtitle and leaves the fourth section
     * untouched.
     */
    private void configNetByApFailed() {
        titleBig.setText(ResString.getString(R.string.PT_CommonProblem_FailedToConfig_Title));
        titleSmall.setVisibility(View.GONE);
        title1.setText(R.string.PT_CommonProblem_FailedToConfig_Tips_1);
        title2.setText(R.string.PT_CommonProblem_FailedToConfig_Tips_2);
        findViewById(R.id.ll_third).setVisibility(View.VISIBLE);
        title3.setText(R.string.PT_CommonProblem_FailedToConfig_Tips_3);
        tip2_2.setVisibility(View.VISIBLE);
        tip2_2.setText(R.string.PT_CommonProblem_FailedToConfig_Attention);
        findViewById(R.id.iv_picture).setVisibility(View.GONE);
    }
}
