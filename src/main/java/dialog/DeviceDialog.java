/*
 * Dialog fragment showing one picture with cancel and confirm buttons. init must be called before
 * the view is created, because onCreateView reads the stored picture and callback. Both buttons
 * dismiss the dialog, and only confirm reaches the callback.
 */
package dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.example.model_comment.R;

/**
 * Offers to add the printer shown in the picture; confirm reports successful().
 */
public class DeviceDialog extends DialogFragment {

    private Drawable image;
    private DialogData.DialogClick click;

    public void init(Drawable image, DialogData.DialogClick click) {
        this.image = image;
        this.click = click;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background removes the default dialog frame, so only the inflated
        // layout is visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_device, container, false);
        ((ImageView) view.findViewById(R.id.iv_image)).setImageDrawable(image);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // The dialog is dismissed before the callback runs, so anything the callback opens appears
        // with this dialog already closing; a null callback is tolerated.
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            dismiss();
            if (click != null) {
                click.successful();
            }
        });
        return view;
    }
}
