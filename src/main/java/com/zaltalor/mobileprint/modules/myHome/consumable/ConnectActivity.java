/*
 * Joins the phone to the printer's Wi-Fi network named by the "ssid" extra, using the "pwd" extra,
 * then waits for BonjourUtils to report a printer at a fixed IP while a progress ring animates.
 * initData either skips straight to AddDeviceActivity, when the device with the given MAC is
 * already known in connect model 2, or calls startConnect. startConnect runs its work on a new
 * thread inside a Flowable and sends codes to a subscriber on the main thread: 10 asks the user to
 * join manually, 11 closes that dialog, and 1 means the printer was found. The worker loops, the
 * discovery callback and the lifecycle methods coordinate through the volatile flags isFind,
 * isCancel and isStop. The emitter field must be set before the callback is registered, because
 * the callback emits through it.
 */
package com.zaltalor.mobileprint.modules.myHome.consumable;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.PrinterStatus;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.Picture;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.AddDeviceActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import log.PrintLogCat;

import org.greenrobot.eventbus.EventBus;

import progress.CompletedView;

import ixteMex.subscriber.SimpleSubscriber;
import ixteMex.wifi.WifiPresenter;

import utils.BuglyUtils;
import utils.ResString;

public class ConnectActivity extends BaseMvpActivity {
    private static String TAG=ConnectActivity.class.getSimpleName();
    /**
     * When this extra is absent, macAddress stays null and is passed as is to
     * getDeviceByMacAddress.
     */
    public static final String INTENT_EXTRA_MAC_ADDRESS = "mac_address";
    private CompletedView tasksView;
    private ValueAnimator animator;
    private String ssid, macAddress, pwd;
    /**
     * Holds the manual-connect dialog shown for code 10, so that code 11 can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Set by the discovery callback and read by the worker's 120-second poll, so the worker can
     * stop waiting as soon as a printer is found.
     */
    private volatile boolean isFind = false;
    /**
     * Set by onBackPressed and finish; ends the manual-connect wait loop and the run with it.
     */
    private volatile boolean isCancel = false;
    /**
     * Set in onStop and cleared in onResume; while it is true the wait loop skips its Wi-Fi check.
     */
    private volatile boolean isStop = false;
    private boolean isStart = false;//用来控制是否要执行startConnect(),防止多次点击进度条一直跑
    /**
     * Only used as a monitor for the one-second timed wait in the manual-connect loop, which gives
     * the loop its pacing.
     */
    private final Object bonjourTimeoutLock = new Object();
    /**
     * Copied from the Flowable's emitter once Wi-Fi is joined. It stays null before that, which is
     * why onResume checks it before emitting.
     */
    private FlowableEmitter<Integer> emitter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect;
    }

    @Override
    public void initView() {
        initTitle(ResString.getString(R.string.PT_ConnectToPrinter));
        tasksView = findViewById(R.id.tasks_view);
        // The ring is a square half the screen width wide, with a radius of 40% of that width. For
        // example, a 1080 px screen gives a 540 px square and a 216 px radius.
        tasksView.getLayoutParams().width =
                ScreenUtils.getScreenWidth() * 50 / 100;
        tasksView.getLayoutParams().height =
                ScreenUtils.getScreenWidth() * 50 / 100;
        tasksView.setRadius(tasksView.getLayoutParams().width * 40 / 100);
        tasksView.setTipText(ResString.getString(R.string.PT_Connecting));
        ((TextView) findViewById(R.id.tv_tip)).setText(ResString.getString
                (R.string.PT_Main_AddDevice_AddPrinterFail_Title) + "!");
        ((TextView) findViewById(R.id.tv_tip_1)).setText("1." + ResString.getString
                (R.string.PT_DirectPrinter_FailedStatus_Tips_1));
        ((TextView) findViewById(R.id.tv_tip_2)).setText("2." + ResString.getString
                (R.string.PT_DirectPrinter_FailedStatus_Tips_2));
        ((TextView) findViewById(R.id.tv_tip_3)).setText("3." + ResString.getString
                (R.string.PT_DirectPrinter_FailedStatus_Tips_3));
    }

    @Override
    public void initData() {
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        if (getIntent().hasExtra(INTENT_EXTRA_MAC_ADDRESS))
            macAddress = getIntent().getStringExtra(INTENT_EXTRA_MAC_ADDRESS);
        // The retry button resets the ring to 0, shows the progress section, hides the error panel
        // and restarts. startConnect ignores the tap while a run is still active.
        findViewById(R.id.confirm).setOnClickListener(v -> {
            tasksView.setProgress(0);
            initTitle(ResString.getString(R.string.PT_ConnectToPrinter));
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_error).setVisibility(View.GONE);
            startConnect();
        });

        PrintBonjour printBonjour = BonjourUtils.getInstance().getDeviceByMacAddress(macAddress);
        // A device already known in connect model 2 is marked as the online device and posted
        // along with a Picture event. AddDeviceActivity then opens with the "series" extra passed
        // through, and this screen finishes without connecting.
        if (printBonjour != null && printBonjour.getConnectModel() == 2) {
            BonjourUtils.getInstance().setOnLineDevice(printBonjour);
            EventBus.getDefault().post(printBonjour);
            ToastUtils.showShort(ResString.getString(R.string.PT_ConnectedTheSamePrinter_Tip));
            EventBus.getDefault().post(new Picture(16));
            Intent intent = new Intent(this, AddDeviceActivity.class);
            intent.putExtra("series", getIntent().getStringExtra("series"));
            startActivity(intent);
            finish();
        } else {
            // Every other case, including no match or a null MAC lookup result, goes through the
            // full connect flow.
            startConnect();
        }

    }

    /**
     * 监听Bonjour设备变化
     */

    private BonjourUtils.BonjourCallBack bonjourCallBack = new BonjourUtils.BonjourCallBack() {
        // Accepts a found device only while the phone is on ssid and the device reports the fixed
        // IP in connect model 1. It then marks the device online with ssid, stores and posts it,
        // sets isFind, unregisters this callback and emits 1. Unregistering first keeps a later
        // discovery from emitting 1 again.
        @Override
        public void onServiceFound(PrintBonjour printBonjour) {
            if (WifiPresenter.getInstance().checkWifi(ssid)) {//检测当前是否连接Wifi
                if (printBonjour.getPrintIp().equals("192.168.223.1") && printBonjour.getConnectModel() == 1) {
                    printBonjour.setPrinterStatus(PrinterStatus.PRINTER_ONLINE);
                    printBonjour.setPrintSsid(ssid);
                    BonjourUtils.getInstance().setOnLineDevice(printBonjour);
                    EventBus.getDefault().post(printBonjour);
                    isFind = true;
                    BonjourUtils.getInstance().removeCallBack(this);
                    emitter.onNext(1);
                }
            }
        }

        @Override
        public void onChange(Collection<PrintBonjour> list, boolean overTime) {
            // Applies the same test as onServiceFound to each device in the list and stops at the
            // first match, so only one device is stored and one 1 is emitted per change.
            for (PrintBonjour p : list) {
                if (WifiPresenter.getInstance().checkWifi(ssid)) {//检测当前是否连接Wifi
                    if (p.getPrintIp().equals("192.168.223.1") && p.getConnectModel() == 1) {
                        p.setPrintSsid(ssid);
                        p.setPrinterStatus(PrinterStatus.PRINTER_ONLINE);
                        BonjourUtils.getInstance().setOnLineDevice(p);
                        EventBus.getDefault().post(p);
                        isFind = true;
                        BonjourUtils.getInstance().removeCallBack(this);
                        emitter.onNext(1);
                        break;
                    }
                }
            }
        }

        @Override
        public boolean onStopFound() {
            return false;
        }

        @Override
        public void onOverTime() {
        }
    };


    /**
     * 每次连接都会创建一个Flowable
     */

    private void startConnect() {
        // Prevents a second Flowable while one is running. The flag is cleared only in the
        // subscriber's onError and onComplete.
        if (isStart) return;
        isStart = true;

        // The body runs on a new thread, so its blocking waits stay off the UI thread, and every
        // emitted code is handled on the main thread.
        Flowable.create((FlowableOnSubscribe<Integer>) emitter -> {
            // Resets both flags so that a retry after an earlier run starts clean.
            isFind = false;
            isCancel = false;
            // First stage: the ring moves toward 30 over 20 seconds while Wi-Fi is joined.
            setTakeProgressNew(30, 20 * 1000);
            if (!WifiPresenter.getInstance().checkWifi(ssid)) {
                //判断是否连接到指定Wifi
                for (int i = 0; i < 2; i++) {
                    // connectSSID is called twice in a row, and the second call happens whatever
                    // the first one did.
                    WifiPresenter.getInstance().connectSSID(ssid, pwd, 30000);
                }

                // If the phone is still not on ssid, code 10 makes the UI show the manual-connect
                // dialog before the loop below starts.
                if (!WifiPresenter.getInstance().checkWifi(ssid)) {
                    //判断网络是否切换到指定Wifi
                    emitter.onNext(10);
                    // Polls once a second. The loop ends only when the phone is on ssid or when
                    // back or finish sets isCancel, which ends the run. While the activity is
                    // stopped the check is skipped, but the loop keeps running.
                    while (!isCancel) {
                        PrintLogCat.w(TAG, "等待连接至打印机AP:" + ssid);
                        synchronized (bonjourTimeoutLock) {
                            try {
                                bonjourTimeoutLock.wait(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //如果当前页面被后台退入，应该停止计时
                        if (!isStop) {
                            //判断是否被系统连接到指定Wifi
                            if (WifiPresenter.getInstance().isConnectOver && WifiPresenter.getInstance().checkWifi(ssid)) {
                                LogUtils.file("手动连接打印机AP成功" + ssid);
                                // Code 11 closes the manual-connect dialog on the main thread, and
                                // the flow then moves on to discovery.
                                emitter.onNext(11);
                                break;
                            }
                        }
                    }
                    // After a cancel the run returns without emitting completion or error, so
                    // neither subscriber callback runs.
                    if (isCancel) return;
                }
            }

            PrintLogCat.w(TAG, "已经连接到:" + ssid);
            // Second stage: the ring moves toward 98 over 60 seconds while the worker waits for
            // discovery.
            setTakeProgressNew(98, 60 * 1000);
            // Assigned before addCallBack, so the callback, which emits through this field, never
            // finds it null during this run.
            this.emitter = emitter;
            BonjourUtils.getInstance().addCallBack(bonjourCallBack);
            // Polls isFind once a second for up to 120 tries, about two minutes. When the printer
            // is found it returns at once and leaves completion to the code-1 handler. Interrupts
            // are swallowed, so they only shorten a single sleep.
            for (int i = 0; i < 120; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                if (isFind) return;
            }
            // On timeout the callback is unregistered and an error is signalled, which makes the
            // subscriber show the error panel with its retry button.
            BonjourUtils.getInstance().removeCallBack(bonjourCallBack);
            emitter.onError(new Exception(""));
            emitter.onComplete();
        }, BackpressureStrategy.ERROR).
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Integer>() {

                    @Override
                    public void onNext(Integer i) {
                        // Code 1 means the printer was found, 10 means manual joining is needed
                        // and 11 means the phone joined manually.
                        switch (i) {
                            case 1:
                                // The ring finishes at 100 over one second. The timer then waits
                                // 1200 ms, slightly longer than the animation, before it posts the
                                // Picture event, opens AddDeviceActivity and completes the emitter
                                // field, which leads to onComplete and finish.
                                setTakeProgressNew(100, 1000);
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(() -> {
                                            EventBus.getDefault().post(new Picture(16));
                                            Intent intent = new Intent(ConnectActivity.this, AddDeviceActivity.class);
                                            intent.putExtra("series", getIntent().getStringExtra("series"));
                                            startActivity(intent);
                                            emitter.onComplete();
                                        });

                                    }
                                }, 1200);
                                break;
                            case 10://提示用户手动连接
                                if (isActivityEnable()) {//如果当前Activity未被销毁
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ConnectActivity.this);
                                    final View view = LayoutInflater.from(ConnectActivity.this).inflate(R.layout.dialog_alert, null);
                                    builder.setView(view);
                                    ((TextView) view.findViewById(R.id.tv_title)).setText(ResString.getString(R.string.PT_NetConfig_ConnectWifi_Manually_Tips) + ssid);
                                    dialog = builder.show();
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    // The dialog cannot be cancelled, so the user must choose.
                                    // Cancel returns to MainActivity and finishes, which sets
                                    // isCancel and ends the wait loop. Confirm opens the system
                                    // Wi-Fi settings, and the loop's checks resume once onResume
                                    // clears isStop.
                                    dialog.setCancelable(false);
                                    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            startActivity(new Intent(ConnectActivity.this, MainActivity.class));
                                            ConnectActivity.this.finish();
                                        }
                                    });
                                    TextView tvConfirm = view.findViewById(R.id.confirm);
                                    tvConfirm.setText(R.string.PT_NetConfig_GoToConnect_Btn);
                                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    Log.i(TAG, "onNext: 当前页面已销毁，不再弹出Dialog弹窗");
                                }
                                // The same custom exception code is reported here and in onError.
                                BuglyUtils.postCustomException(ConnectActivity.this, 219569);
                                break;
                            case 11:
                                // Dismisses the dialog only if code 10 actually created one.
                                if (dialog != null) dialog.dismiss();
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        // Shows the error panel with its retry button, clears the title and resets
                        // isStart so that a retry can start a new run.
                        super.onError(t);
                        BuglyUtils.postCustomException(ConnectActivity.this, 219569);
                        initTitle("");
                        findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
                        findViewById(R.id.line1).setVisibility(View.GONE);
                        isStart = false;
                    }

                    @Override
                    public void onComplete() {
                        // Clears isStart, unregisters the discovery callback in case it is still
                        // registered, and closes the screen.
                        super.onComplete();
                        isStart = false;
                        BonjourUtils.getInstance().removeCallBack(bonjourCallBack);
                        finish();
                    }
                });
    }

    /**
     * Wrapped in runOnUiThread because the worker thread calls it. Any running animation is
     * cancelled, and a new one runs from the current progress to point over the given
     * milliseconds, decelerating. For example, from 30, calling (98, 60000) covers most of the gap
     * early in the minute and the rest slowly.
     */
    private void setTakeProgressNew(int point, long times) {
        runOnUiThread(() -> {
            if (animator != null) animator.cancel();
            animator = ValueAnimator.ofInt(tasksView.getProgress(), point).setDuration(times);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new
                                               ValueAnimator.AnimatorUpdateListener() {

                                                   @Override
                                                   public void
                                                   onAnimationUpdate(ValueAnimator animation) {
                                                       runOnUiThread(() -> {
                                                           tasksView.setProgress((int) animation.getAnimatedValue());
                                                       });
                                                   }
                                               });
            animator.start();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the cancel flag so that a pending manual-connect wait loop exits on its next pass.
        isCancel = true;
    }

    @Override
    protected void onStop() {
        // Pauses the wait loop's Wi-Fi check while the screen is in the background.
        isStop = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        // If a printer was found while the screen was away, code 1 is emitted again so the success
        // step runs after returning.
        if (isFind && emitter != null) emitter.onNext(1);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the dialog's cancel button and onComplete, sets isCancel so
        // the worker's wait loop ends.
        isCancel = true;
    }
}
