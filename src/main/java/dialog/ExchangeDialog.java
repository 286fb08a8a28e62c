/*
 * Generic two-button dialog fragment. setDialogClick must run before the view is created, because
 * onCreateView copies the title, text, button labels and callback into the dialog_kazhi layout.
 * DistributionDialog builds its numbered text and passes it through the same setter.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.model_comment.R;

/**
 * Title, text and two buttons: the left one reports cancel(), the right one successful(); both
 * close the dialog.
 */
public class ExchangeDialog extends DialogFragment {

    private String title;
    private CharSequence content;
    private String leftBtn;
    private String rightBtn;
    private DialogData.DialogClick click;

    public void setDialogClick(String title, CharSequence content, String leftBtn, String rightBtn, DialogData.DialogClick click) {
        this.title = title;
        this.content = content;
        this.leftBtn = leftBtn;
        this.rightBtn = rightBtn;
        this.click = click;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_kazhi, container, false);
        ((TextView) view.findViewById(R.id.textTitle)).setText(title);
        TextView tvContent = view.findViewById(R.id.content);
        tvContent.setText(content);
        tvContent.setVisibility(View.VISIBLE);
        // Hiding the first block and showing the second selects the text-body-with-two-buttons
        // form of this shared layout.
        view.findViewById(R.id.linear1).setVisibility(View.GONE);
        view.findViewById(R.id.linear2).setVisibility(View.VISIBLE);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(leftBtn);
        // click is called without a null check here, so a callback must have been set before
        // either button can be tapped.
        cancel.setOnClickListener(v -> {
            dismiss();
            click.cancel();
        });
        TextView submit = view.findViewById(R.id.submit);
        submit.setText(rightBtn);
        submit.setOnClickListener(v -> {
            // Dismissing first means the dialog is already closing when the success callback acts.
            dismiss();
            click.successful();
        });
        return view;
    }
}
