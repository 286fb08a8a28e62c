/*
 * Shows the document import help screen: it sets the title and fills two tip TextViews. Each tip
 * joins two string resources around a single space and then covers that space with an upload icon.
 * initData is empty, so all the work happens in initView.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.presenter.WenPresenter;
import com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.view.IWenView;

import utils.ResString;

public class WenActivity extends BaseMvpActivity<WenPresenter> implements IWenView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_wenhao;
    }

    @Override
    public void initView() {
        initTitle(ResString.getString(this, R.string.PT_Print_ImportDocument_Title));
        TextView stepTwoTips = findViewById(R.id.PT_Print_ImportStepTwo_Tips);
        TextView instructionTips = findViewById(R.id.PT_Print_InstructionDetail_Tips);

        // ALIGN_BASELINE sets the icon's bottom on the text baseline.
        ImageSpan instructionIcon  = new ImageSpan(this, R.mipmap.shangchuan3, ImageSpan.ALIGN_BASELINE);
        // The space between the two parts is a placeholder character that the icon replaces on
        // screen.
        SpannableString instructionText = new SpannableString(ResString.getString(R.string.PT_Print_InstructionDetail_Tips_1) + " " + ResString.getString(R.string.PT_Print_InstructionDetail_Tips_2));
        // The span runs from part one's length to one past it, so it covers only the space. If
        // part one is "Tap", the span is [3, 4). EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge outside the icon.
        instructionText.setSpan(instructionIcon, ResString.getString(R.string.PT_Print_InstructionDetail_Tips_1).length(), ResString.getString(R.string.PT_Print_InstructionDetail_Tips_1).length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        instructionTips.setText(instructionText);

        ImageSpan stepTwoIcon  = new ImageSpan(this, R.mipmap.shangchuan3, ImageSpan.ALIGN_BASELINE);
        // Same pattern as the instruction tip, with its own ImageSpan and the step-two strings.
        SpannableString stepTwoText = new SpannableString(ResString.getString(R.string.PT_Print_ImportStepTwo_Tips_1) + " " + ResString.getString(R.string.PT_Print_ImportStepTwo_Tips_2));
        stepTwoText.setSpan(stepTwoIcon, ResString.getString(R.string.PT_Print_ImportStepTwo_Tips_1).length(), ResString.getString(R.string.PT_Print_ImportStepTwo_Tips_1).length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stepTwoTips.setText(stepTwoText);
    }



    @Override
    public void initData() {

    }


}
