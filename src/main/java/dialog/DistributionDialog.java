package dialog;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * Connection-failure dialog: a title, a tip with the numbered things to check below it, and two
 * buttons (rightBtn reports successful(), leftBtn cancel()).
 */
public class DistributionDialog extends ExchangeDialog {

    private String title;
    private CharSequence content;

    public void setParam(String title, String tip, List<CharSequence> lines) {
        this.title = title;
        SpannableStringBuilder text = new SpannableStringBuilder(tip);
        for (int i = 0; i < lines.size(); i++) {
            text.append("\n").append(String.valueOf(i + 1)).append(". ").append(lines.get(i));
        }
        content = text;
    }

    public void setDialogClick(String rightBtn, String leftBtn, DialogData.DialogClick click) {
        setDialogClick(title, content, leftBtn, rightBtn, click);
    }
}
