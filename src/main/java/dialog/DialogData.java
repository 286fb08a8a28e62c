/*
 * Builds and shows the app's modal prompts. Each public static method inflates a layout or uses
 * the platform builder, fills in text, and shows the dialog. Its button listeners dismiss the
 * dialog and then report through DialogClick, MsgDialogClick or PositionDialogClick. Many methods
 * first ask checkAlertDialogCanCreate whether the Activity is still alive and return silently if
 * it is not. Many dialogs reuse dialog_kazhi and pick either its one-button row or its two-button
 * row by visibility. Shared state is limited to tishiDialog, which showTishiKazhi and
 * showTishiKazhiLeft replace and hideTishiKazhi clears, and ShareCommon.debugChoices, which
 * showDebugWindow reads and writes.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.example.model_comment.R;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import ixteMex.bean.SoftAPBean;

import sharepresenter.ShareCommon;

import utils.ResString;

/**
 * 弹窗
 */
public class DialogData {
    /**
     * Every public method needs a live Activity, and each builds a new dialog per call. Only
     * tishiDialog keeps a dialog between calls.
     */
    private static final String TAG = "DialogData";

    /**
     * 打开浮标弹窗
     */
    public static void FuyinButton(Activity activity) {
        // Shows fuyin_open with no buttons wired here, so the dialog closes only through the
        // default cancel paths, such as back press or an outside touch. No Activity liveness check
        // is made first.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.fuyin_open, null);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        // Clearing the window background after show lets the inflated layout's own background
        // stand alone instead of sitting inside the default dialog frame. The same step recurs in
        // most custom-layout dialogs below.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 无网提示
     */
    public static void noHasHttp(final Activity activity) {
        // Returns without showing anything, and without calling anything back, when the Activity
        // is null, destroyed or finishing.
        if (!checkAlertDialogCanCreate(activity)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResString.getString(R.string.PT_Main_NetLimit_Title));
        builder.setMessage(ResString.getString(R.string.PT_Main_NetLimit_Tip));
        builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package-scheme URI for this app's own package name, so the settings
                // screen opens on this app's details page rather than a general list.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });

        // A null listener means the neutral button only dismisses the dialog.
        builder.setNeutralButton(ResString.getString(R.string.PT_Cancel_Btn), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 设备弹窗
     */
    public static void deviceDialog(Activity activity, Drawable image, final DialogClick click) {
        // Built without the liveness check. The caller's drawable is placed into iv_image after
        // show, which works because the view was already handed to the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_device, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        iv_image.setImageDrawable(image);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; click.cancel is not called anywhere in this dialog.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then calls back; a null click is allowed here.
                dialog.dismiss();
                if (click != null) {
                    click.successful();
                }
            }
        });

    }


    /**
     * 弹窗提示
     */
    public static void alertDialog(Activity activity, String title, String msg, final DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);
        builder.setView(view);
        // The title goes into tv_title, but msg becomes the confirm button's label rather than
        // body text. For example, alertDialog(a, t, "OK", c) shows a button reading OK.
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btnSubmit = view.findViewById(R.id.confirm);
        btnSubmit.setText(msg);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (click != null) {
                    click.successful();
                }
            }
        });
    }


    /**
     * Single-button prompt on wifi_open. Tapping my_open_wifi dismisses the dialog and then calls
     * click.successful with no null check, so callers pass a non-null click.
     */
    public static void WifiButton(Activity activity, final DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.wifi_open, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        view.findViewById(R.id.my_open_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.successful();
            }
        });

    }

    /**
     * 通用型弹框 Title Content
     */
    public static void showKazhi(Activity activity, String title, String content, DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);

        // In this variant, content is written onto the single button (my_open_wifi), not into the
        // content TextView, which keeps the visibility the layout gives it.
        TextView tv_title = view.findViewById(R.id.textTitle);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // dialog_kazhi holds both button rows; showing linear1 and hiding linear2 selects the
        // single-button form.
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.VISIBLE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.my_open_wifi);
        textView.setText(content);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (click != null) {
                    click.successful();
                }
            }
        });

    }

    /**
     * Static slot for the latest dialog from showTishiKazhi or showTishiKazhiLeft. Each of those
     * clears it before creating a new dialog, and hideTishiKazhi clears it only while the dialog
     * is showing. Being static, it keeps that dialog, and through it the Activity, reachable until
     * the slot is replaced or cleared.
     */
    public static AlertDialog tishiDialog;

    /**
     * 通用型弹框 Title Content
     */
    public static void showTishiKazhi(Activity activity, String title, String content, String confirm, DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        // 防止前一个弹框没消除
        try {
            // Any exception from dismissing the old dialog is only printed, and finally empties
            // the slot either way. Dismissing the old dialog also fires its dismiss listener, so
            // the previous caller's click.cancel runs.
            if (tishiDialog != null && tishiDialog.isShowing()) {
                tishiDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            tishiDialog = null;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);

        TextView tv_title = view.findViewById(R.id.textTitle);
        TextView tvContent = view.findViewById(R.id.content);

        // content must be non-null. Any text containing "1." counts as numbered and gets start
        // alignment; for example, "1.Open" matches but "Step one" does not. Other text keeps the
        // layout's gravity.
        if (content.contains("1. ") || content.contains("1.")) {
            tvContent.setGravity(Gravity.START);
            Locale locale = activity.getResources().getConfiguration().locale;
            int layout = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
            // Numbered text in right-to-left locales is aligned to the right edge.
            if (layout == View.LAYOUT_DIRECTION_RTL) {
                tvContent.setGravity(Gravity.RIGHT);
            }
        }


        tvContent.setText(content);
        tvContent.setVisibility(View.VISIBLE);

        tv_title.setText(title);

        // builder.show both creates and shows the dialog; the result goes into the static slot
        // before its listeners are attached.
        tishiDialog = builder.show();
        // This listener fires on every dismissal: the confirm button, back press, hideTishiKazhi,
        // or replacement by the next show call. Callers therefore receive cancel as well as
        // successful after a confirm.
        tishiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (click != null) {
                    click.cancel();
                }

            }
        });
        tishiDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.VISIBLE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.my_open_wifi);
        textView.setText(confirm);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static slot, then reports successful; the dismiss listener
                // above adds a cancel call.
                tishiDialog.dismiss();
                if (click != null) {
                    click.successful();
                }
            }
        });
    }


    /**
     * 通用型弹框 Title Content
     */
    public static void showTishiKazhiLeft(Activity activity, String title, String content, String confirm, DialogClick click) {
        // 防止前一个弹框没消除
        try {
            // Same replacement step as showTishiKazhi, but this variant makes no Activity liveness
            // check before building the dialog.
            if (tishiDialog != null && tishiDialog.isShowing()) {
                tishiDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            tishiDialog = null;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);

        TextView tv_title = view.findViewById(R.id.textTitle);
        TextView tvContent = view.findViewById(R.id.content);
        // Content is always left-aligned here and is not inspected, unlike showTishiKazhi, so no
        // numbering or locale check happens.
        tvContent.setGravity(Gravity.LEFT);
        tvContent.setText(content);
        tvContent.setVisibility(View.VISIBLE);

        tv_title.setText(title);

        tishiDialog = builder.show();
        // As in showTishiKazhi, every dismissal, including the confirm path and hideTishiKazhi,
        // calls click.cancel.
        tishiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (click != null) {
                    click.cancel();
                }

            }
        });
        tishiDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.VISIBLE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.my_open_wifi);
        textView.setText(confirm);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishiDialog.dismiss();
                if (click != null) {
                    click.successful();
                }
            }
        });
    }

    /**
     * 隐藏 通用提示
     */
    public static void hideTishiKazhi() {
        // Only a showing dialog is dismissed and cleared. A dialog already dismissed another way,
        // such as by its confirm button, stays in the slot until the next show call replaces it.
        if (tishiDialog != null && tishiDialog.isShowing()) {
            tishiDialog.dismiss();
            tishiDialog = null;
        }
    }

    /**
     * Delete confirmation on dialog_kazhi: the content is hidden and the two-button row is shown
     * with Delete and Cancel labels from resources. Delete dismisses and then calls
     * click.successful, so click must be non-null; Cancel only dismisses.
     */
    public static void showScanDelete(Activity activity, String title, final DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);

        TextView tv_title = view.findViewById(R.id.textTitle);
        TextView tvContent = view.findViewById(R.id.content);
        tvContent.setVisibility(View.GONE);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.GONE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.submit);
        textView.setText(ResString.getString(R.string.PT_Delete_Btn));
        TextView textCancel = view.findViewById(R.id.cancel);
        textCancel.setText(ResString.getString(R.string.PT_Cancel_Btn));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.successful();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Single-button prompt built without the liveness check. No text is set on the button, so it
     * keeps the layout's label. A tap dismisses and then calls click.successful, so click must be
     * non-null.
     */
    public static void printRenderError(Activity activity, String title, DialogClick click) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);
        TextView tv_title = view.findViewById(R.id.textTitle);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.VISIBLE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.my_open_wifi);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.successful();
            }
        });
    }


    /**
     * 提示
     */
    public static void printKazhi(Activity activity, String title, DialogClick click) {
        // Same one-button form as printRenderError, but guarded by the liveness check and
        // accepting a null click; the button label again comes from the layout.
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);
        TextView tv_title = view.findViewById(R.id.textTitle);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.VISIBLE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.my_open_wifi);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (click != null) {
                    click.successful();
                }
            }
        });

    }

    /**
     * 成功弹窗
     */
    public static void printSuccce(Activity activity) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_succese, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        // The whole inflated view is the click target, so a tap anywhere on it dismisses the
        // dialog; there is no callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * 输入密码
     */
    public static void pdfSecurity(Activity activity, MsgDialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pdf_pwd, null);
        builder.setView(view);
        // Uses create rather than show, so the show listener, focus and button handlers are all in
        // place before dialog.show at the end.
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final EditText editText = view.findViewById(R.id.et_pwd);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested only once the dialog window is showing, when the
                // EditText can receive it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showSoftInput(editText);
                    }
                });
            }
        });
        // Focus is requested before showing, so the password field is the focused view when the
        // keyboard opens.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        TextView textView = view.findViewById(R.id.submit);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The typed text is passed as is and may be empty. Back press or an outside touch
                // calls neither callback method, because no cancel listener is set; click must be
                // non-null.
                click.successful(editText.getText().toString());
            }
        });
        TextView textCancel = view.findViewById(R.id.cancel);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.cancel();
            }
        });
        dialog.show();
    }

    /**
     * One-button notice labelled with the PT_Know_Btn resource. A tap dismisses and then calls
     * click.successful, which needs a non-null click.
     */
    public static void scanKazhi(Activity activity, String title, final DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);
        TextView tv_title = view.findViewById(R.id.textTitle);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.VISIBLE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.my_open_wifi);
        textView.setText(ResString.getString(R.string.PT_Know_Btn));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.successful();
            }
        });
    }

    /**
     * 显示激活弹框
     */
    public static void activePicture(final Activity activity, final Class<?> cls, final DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        // dialog_kazhi also carries a second body. Hiding linearlayout1 and showing linearlayout2
        // switches to the content with the animated image, the link text and bt_addPrint.
        View linearlayout1 = view.findViewById(R.id.linearlayout1);
        linearlayout1.setVisibility(View.GONE);
        View linearlayout2 = view.findViewById(R.id.linearlayout2);
        linearlayout2.setVisibility(View.VISIBLE);
        builder.setView(view);
        final AlertDialog dl = builder.show();
        dl.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //获取激活gifview控件并初始化
        ImageView gifView = view.findViewById(R.id.activePicture);
        // Glide loads the mipmap resource as an animated GIF, tied to the Activity's lifecycle
        // through Glide.with(activity).
        Glide.with(activity).asGif().load(R.mipmap.print_qr_code).into(gifView);

        String redStr = ResString.getString(R.string.PT_APConfigNetworkNote_BLE_Tips);
        // Replaces %s in the template with redStr, then locates redStr to bound the link. For
        // example, template "Tap %s now" with redStr "here" gives "Tap here now", startIndex 4 and
        // endIndex 8. The span depends on redStr appearing in the result, which the placeholder
        // provides.
        String formatStr = ResString.getString(R.string.PT_APConfigNetworkNote_Tips).replace("%s", redStr);

        int startIndex = formatStr.indexOf(redStr);
        int endIndex = startIndex + redStr.length();

        SpannableString spannableString = new SpannableString(formatStr);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens cls from this Activity with FLAG_ACTIVITY_MULTIPLE_TASK after dismissing
                // the dialog; click is not called on this path.
                Intent intent = new Intent(activity, cls);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                dl.dismiss();
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super keeps the default span drawing; the colour override and underline then
                // make the span look like a link.
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.linkBlueColor));
                ds.setUnderlineText(true);
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either end.
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv_OnlySuitBTDevices = view.findViewById(R.id.tv_OnlySuitBTDevices);
        tv_OnlySuitBTDevices.setText(spannableString);
        // 响应点击事件的话必须设置以下属性
        tv_OnlySuitBTDevices.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置点击后的颜色为透明，否则会一直出现高亮
        tv_OnlySuitBTDevices.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        Button bt_addPrint = view.findViewById(R.id.bt_addPrint);
        bt_addPrint.setText(ResString.getString(R.string.PT_SelectForPrinterTypeTwo_Btn));
        bt_addPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl.dismiss();
                // Dismisses and then calls click.successful, so click must be non-null.
                click.successful();
            }
        });
    }


    /**
     * Two-button confirm built without the liveness check; both buttons keep their layout labels.
     * Cancel calls click.cancel before dismissing, submit dismisses before calling
     * click.successful, and back press or an outside touch dismisses with no callback.
     */
    public static void printKazhiCancel(Activity activity, String title, final DialogClick click) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);
        TextView tv_title = view.findViewById(R.id.textTitle);
        TextView textViewCancel = view.findViewById(R.id.cancel);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.GONE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.submit);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.successful();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancel();
                dialog.dismiss();

            }
        });

    }

    /**
     * Same flow as printKazhiCancel, but guarded by the liveness check and with Delete and Cancel
     * labels from resources.
     */
    public static void historyCancel(Activity activity, String title, final DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);
        TextView tv_title = view.findViewById(R.id.textTitle);
        TextView textViewCancel = view.findViewById(R.id.cancel);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.GONE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.submit);
        textView.setText(ResString.getString(R.string.PT_Delete_Btn));
        textViewCancel.setText(ResString.getString(R.string.PT_Cancel_Btn));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.successful();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancel();
                dialog.dismiss();
            }
        });
    }

    /**
     * rightBtnText labels the submit button and leftBtnText the cancel button. Both buttons call
     * the callback before dismissing, and click must be non-null.
     */
    public static void showDialogTitleWithTwoButton(Activity activity, String title, String content, String rightBtnText, String leftBtnText, final DialogClick click) {
        if (!checkAlertDialogCanCreate(activity)) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_kazhi, null);
        builder.setView(view);
        TextView tv_title = view.findViewById(R.id.textTitle);
        TextView textViewCancel = view.findViewById(R.id.cancel);
        tv_title.setText(title);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout oneButtonRow = view.findViewById(R.id.linear1);
        oneButtonRow.setVisibility(View.GONE);
        RelativeLayout twoButtonRow = view.findViewById(R.id.linear2);
        twoButtonRow.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.submit);
        textView.setText(rightBtnText);
        textViewCancel.setText(leftBtnText);

        // With non-empty content, the body text is shown and the left button is restyled red. Null
        // or empty content leaves the body and the left button as the layout defines them.
        if (!TextUtils.isEmpty(content)){
            TextView tvContent = view.findViewById(R.id.content);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
            textViewCancel.setTextColor(activity.getResources().getColor(R.color.red_e3));
            textViewCancel.setBackground(activity.getResources().getDrawable(R.drawable.cancel_red_bg));
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.successful();
                dialog.dismiss();

            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancel();
                dialog.dismiss();
            }
        });

        // Covers back press and outside touch. dismiss from the buttons does not trigger this
        // listener, so the cancel button yields exactly one click.cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                click.cancel();
            }
        });
    }

    /**
     * 打印弹窗
     */
    public static void printButton(final Activity activity, final View layout, DialogClick click) {
        // A full-screen PopupWindow centred in layout's window; layout only supplies the window to
        // attach to, so it must already be attached.
        View view = activity.getLayoutInflater().inflate(R.layout.pop_print,null);
        final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAtLocation(layout, Gravity.CENTER,0,0);
        // Dims the whole Activity window to half opacity while the popup is up. The dismiss
        // listener below restores alpha to 1, so these two steps must stay paired.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        TextView textView = view.findViewById(R.id.my_open_wifi);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any dismissal runs the listener below, which undims the Activity.
                window.dismiss();
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Shows a caller-built adapter in a ListView; the dialog does not fill the adapter's data
     * itself. Tapping a row dismisses and passes that row's 0-based position to click.successful.
     * Back press or an outside touch dismisses without calling cancel.
     */
    public static void WifiDistribution(Activity activity, List<SoftAPBean> list, DistributionAdapter
            distributionAdapter, final PositionDialogClick click) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.wifi_distribution, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(distributionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                click.successful(position);
            }
        });
    }

    /**
     * 开发者调试窗口
     */
    public static void showDebugWindow(Activity activity, final DialogClick click) {
        // The two labels double as keys of ShareCommon.debugChoices, and each key's value is its
        // index in items. The map must therefore hold only 0 or 1 for the checkedItems lookup to
        // stay in range.
        final String[] items = new String[]{"状态监视器测试", "获取App支持打印机系列"};
        boolean[] checkedItems = {false, false};
        // 设置默认选中
        Set<String> set = ShareCommon.debugChoices.keySet();
        // Pre-checks each option that already has an entry in the shared map. For example, an
        // entry for items[0] with value 0 ticks only the first box.
        for (String key : set) {
            if (ShareCommon.debugChoices.containsKey(key)) {
                checkedItems[ShareCommon.debugChoices.get(key)] = true;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("开发者调试窗口");
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            //每个item项的点击事件
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The shared map changes on each tick, before either button is pressed, so choices
                // stay changed even when the negative button is chosen.
                if (isChecked) {
                    ShareCommon.debugChoices.put(items[which], which);
                } else {
                    ShareCommon.debugChoices.remove(items[which]);
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            //确定button按钮的点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                click.successful();
            }
        });
        builder.setNegativeButton("退出调试模式", new DialogInterface.OnClickListener() {
            //取消button按钮的点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                click.cancel();
            }
        });
        // Non-cancelable, so the dialog ends only through one of its two buttons, each of which
        // calls click; click must be non-null.
        builder.setCancelable(false);
        builder.show();

    }


    /**
     * 回调接口
     */
    public interface DialogClick {
        /**
         * successful follows the confirming action. cancel comes from showTishiKazhi and
         * showTishiKazhiLeft on any dismissal, from the cancel paths of printKazhiCancel,
         * historyCancel and showDialogTitleWithTwoButton, and from showDebugWindow's negative
         * button.
         */
        void successful();

        void cancel();
    }

    /**
     * Used by pdfSecurity: successful receives the typed text, and cancel comes only from its
     * cancel button.
     */
    public interface MsgDialogClick {
        void successful(String msg);

        void cancel();
    }

    /**
     * Used by WifiDistribution, which calls successful with the tapped ListView position and does
     * not call cancel.
     */
    public interface PositionDialogClick {
        void successful(int position);

        void cancel();
    }


    /**
     * 检查传入的 Activity 能否创建 AlertDialog
     */
    private static boolean checkAlertDialogCanCreate(Activity activity) {
        // 判断传入的 Activity 是否处于 enable 状态
        if (!isActivityEnable(activity)) {
            // A null Activity is logged with a placeholder name instead of calling getClass on it.
            String activityName = activity != null ? activity.getClass().getSimpleName() : "未知";
            Log.i(TAG, "checkAlertDialogCanCreate: 传入的 Activity( " + activityName + " ) 实例对象 已被销毁，不执行后续 AlertDialog 创建流程");
            return false;
        }
        return true;
    }

    /**
     * 判断 Activity 是否处于 enable 状态
     */
    private static boolean isActivityEnable(Activity activity) {
        // True only when the Activity is non-null and neither destroyed nor finishing.
        return (activity == null
                ||
                (activity.isDestroyed() || activity.isFinishing())
                ? false : true);
    }


}
