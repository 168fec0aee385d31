/*
 * Gates trial and paid features behind server checks and turns each rejection into a prompt for
 * the user. request starts checkTrialStatus, which reads a JSON status code from the trial
 * endpoint. checkAuth instead reads a plain-text reply from the auth endpoint and matches it
 * against known message texts. Both retry a failed network call by calling themselves with
 * retryCount plus one and report the outcome through the caller's ConfirmListener; for quota or
 * login problems they also open a login, charge or purchase dialog. showBuyResourceDialog loads
 * the remaining character quota and shows it in a purchase prompt.
 */
package com.welnoria.jmggly.common.trial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.ActivityStack;
import com.welnoria.jmggly.bl.bizinterface.model.ConsumeInfo;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.userdata.service.VipManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.dialog.BuyResourceDialog;
import com.welnoria.jmggly.ui.usercenter.CharacterPackageActivity;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;
import com.welnoria.jmggly.common.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields, so every call carries its own Context and listener and
 * nothing is shared between calls.
 */
public class NetworkRequest {
    /**
     * Resolves a usable Context first, because an Application or an invalid context cannot show a
     * dialog. It then loads consumption data asynchronously and builds the dialog only in the
     * success callback, so nothing is shown if the load fails.
     */
    public static void showBuyResourceDialog(Context context) {
        if (context instanceof Application || !AppUtils.isContextValid(context)) {
            context = ActivityStack.getInstance().getTopActivity();
        }

        // No activity is on the stack either, so there is nowhere to show anything and the call
        // ends silently.
        if (context == null) {
            return;
        }
        // Copied into an effectively final local so the anonymous callback and lambdas can capture
        // it, since context itself may be reassigned above.
        Context finalContext = context;
        new ConsumeInfoLoader(context).loadConsumeInfo(new ConsumeInfoLoader.Callback() {
            @Override
            public void onFailed(String error) {
                // A failed load only toasts the error string, and no dialog opens.
                com.hjq.toast.ToastUtils.show(error);
            }

            @Override
            public void onConsumeInfo(ConsumeInfo consumeInfo) {
                // vipRemain starts at 0 so it still has a value if its own parse throws.
                // freeRemain needs no initial value because every path assigns it.
                int vipRemain = 0;
                int freeRemain;
                try {
                    // Remaining equals allowed size minus used count, then clamped at zero.
                    // Example: VIP size "100" and used "30" give 70; free size "20" and used "25"
                    // give -5, which is clamped to 0; the dialog then shows 70.
                    vipRemain = Integer.parseInt(consumeInfo.getVipTextSize()) - Integer.parseInt(consumeInfo.getVipTextNum());
                    freeRemain = Integer.parseInt(consumeInfo.getFreeTextSize()) - Integer.parseInt(consumeInfo.getFreeTextNum());
                    if (vipRemain < 0) {
                        vipRemain = 0;
                    }
                    if (freeRemain < 0) {
                        freeRemain = 0;
                    }
                } catch (Exception e) {
                    // A non-numeric or null field lands here. Free quota drops to 0, and vipRemain
                    // keeps whatever the VIP subtraction already stored, or 0 if that subtraction
                    // threw.
                    e.printStackTrace();
                    freeRemain = 0;
                }

                BuyResourceDialog.Builder builder = new BuyResourceDialog.Builder<>(finalContext);
                // This layout supplies the cancel_tv, buy_tv and content_tv ids that are bound and
                // looked up below.
                builder.setLayout(R.layout.dialog_buy_resource_packs);
                builder.setGravity(Gravity.CENTER);
                builder.setAnimStyle(R.style.ScaleAnimStyle);
                // Cancel only dismisses the dialog, with no further action.
                builder.setOnClickListener(R.id.cancel_tv, (dialog, view) -> dialog.dismiss());
                builder.setOnClickListener(R.id.buy_tv, (dialog, view) -> {
                    Intent intent = new Intent(finalContext, CharacterPackageActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (finalContext instanceof Application) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Opens the character package page first, then closes the dialog.
                    finalContext.startActivity(intent);
                    dialog.dismiss();
                });
                // Not cancelable, so the user has to choose one of the two buttons instead of
                // dismissing it by touch or back press.
                builder.setCancelable(false);
                ((TextView) builder.findViewById(R.id.content_tv))
                        .setText(String.format(finalContext.getString(R.string.buy_resource_packs_content2), freeRemain + vipRemain));
                // Shown only after the content text has been filled with the sum of the free and
                // VIP remainders.
                builder.show();
            }
        });
    }

    /**
     * Entry point for callers. It runs only the trial-status check, starting at retry count 0;
     * checkAuth is not reached from here.
     */
    public static void request(final Context context, final String scene, final String action, final ConfirmListener listener) {
        NetworkRequest.checkTrialStatus(context, scene, action, 0, listener);
    }

    /**
     * True for the six codes 100046 to 100051, the codes both checks pass to onFailed for login,
     * membership and quota problems. 100055, 100027 and any other code return false.
     */
    public static boolean isVipScene(String scene) {
        return "100046".equals(scene) || "100047".equals(scene) || "100048".equals(scene) || "100049".equals(scene)
                || "100050".equals(scene) || "100051".equals(scene);
    }

    /**
     * Sends scene and action to the auth URL together with the user's session id. It then
     * classifies the plain-text reply by exact or partial match against known server messages.
     * Recognised messages open a dialog and report a failure code with the message; any other
     * reply goes to onSuccess.
     */
    public static void checkAuth(final Context context, final String scene, final String action, final int retryCount, final ConfirmListener listener) {
        if (AppUtils.isNetworkAvailable(context)) {
            HttpClient.Request request = new HttpClient.Request();
            request.setUrl(HttpClient.INSTANCE.getAuthUrl(context));
            request.setParams("");
            request.setScene(scene);
            request.setAction(action);
            // The reply body arrives as a string and is compared as text, not parsed as JSON.
            request.execute(4, UserInfo.getInstance().sid, new HttpClient.Callback() {
                @Override
                public void progress(float percentage) {
                }

                @Override
                public void success(String taskId) {
                    try {
                        // Replies are matched against fixed server texts and the first match wins.
                        // This one only toasts and reports 100046.
                        if (taskId.equals("认证信息出错，请重试")) {
                            ToastHelper.showToast(context, "认证信息出错，请升级版本");
                            listener.onFailed("100046", taskId);
                        } else if (taskId.equals("身份信息失效，请重新登录")) {
                            // Session expired: a login dialog is offered and 100047 is reported
                            // right away, without waiting for the user's choice.
                            AppUtils.showAgreementDialog(context, "长时间未登录，请重新登录", "取消", "登录", new DialogClickListener() {
                                @Override
                                public void onClick(int index) {
                                    // Index 1 is the confirm button. goToLogin needs an Activity,
                                    // so a non-Activity context falls back to the top of the
                                    // activity stack.
                                    if (index == 1) {
                                        if (context instanceof Activity) {
                                            AppUtils.goToLogin((Activity) context);
                                        } else {
                                            AppUtils.goToLogin(ActivityStack.getInstance().getTopActivity());
                                        }
                                    }
                                }
                            });
                            listener.onFailed("100047", taskId);
                        } else if (taskId.equals("试听额度已用尽，请登录")) {
                            // Trial used up while logged out: the same kind of login dialog, also
                            // reported as 100047, but with an empty message.
                            AppUtils.showAgreementDialog(context, "试听额度已用尽，请登录", "取消", "登录", new DialogClickListener() {
                                @Override
                                public void onClick(int index) {
                                    if (index == 1) {
                                        if (context instanceof Activity) {
                                            AppUtils.goToLogin((Activity) context);
                                        } else {
                                            AppUtils.goToLogin(ActivityStack.getInstance().getTopActivity());
                                        }
                                    }
                                }
                            });
                            listener.onFailed("100047", "");
                        } else if (taskId.equals("试听额度已用尽，请开通会员")) {
                            // Quota exhausted, and the dialog depends on membership tier. A user
                            // who is neither VIP nor SVIP gets type 1 and a join prompt; SVIP gets
                            // type 2 with the default buy-package text; VIP without SVIP gets type
                            // 3 and an upgrade prompt.
                            String msg = "字符包已用尽，请购买字符包";
                            String button;
                            int type;

                            if (!VipManager.getInstance().isVip() && !VipManager.getInstance().isSvip()) {
                                msg = "字符包已用尽,如要试听请开通VIP";
                                button = "去开通";
                                type = 1;
                            } else if (VipManager.getInstance().isSvip()) {
                                type = 2;
                                button = "知道了";
                            } else {
                                type = 3;
                                msg = "字符包已用尽,如要试听请升级到SVIP";
                                button = "去升级";
                            }

                            // Type 1 builds its own fixed text and buttons, so the msg and button
                            // chosen above are not used for it.
                            if (type == 1) {
                                AppUtils.showAgreementDialog(context, "试听次数已用完，请开通会员", "取消", "去开通", new DialogClickListener() {
                                    @Override
                                    public void onClick(int index) {
                                        if (index == 1) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, ChargeActivity.class);
                                            if (context instanceof Application) {
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                // Copied into a final local so the anonymous listener can read the
                                // tier when the button is pressed.
                                final int finalType = type;
                                AppUtils.showAgreementDialog(context, msg, "取消", button,
                                        new DialogClickListener() {
                                            @Override
                                            public void onClick(int index) {
                                                if (index == 1) {
                                                    Intent intent = new Intent();
                                                    // Type 2 opens the character package page. Type 3
                                                    // opens the charge page on its SVIP page.
                                                    switch (finalType) {
                                                        case 2:
                                                            intent.setClass((Activity) context, CharacterPackageActivity.class);
                                                            context.startActivity(intent);
                                                            break;
                                                        case 3:
                                                            intent.setClass((Activity) context, ChargeActivity.class);
                                                            intent.putExtra("vip_index", 1);
                                                            context.startActivity(intent);
                                                            break;
                                                    }
                                                }
                                            }
                                        });
                            }
                            // Reported as 100049 for all three tiers, immediately after the dialog
                            // is shown.
                            listener.onFailed("100049", taskId);
                        } else if (taskId.contains("会员时间已到期")
                                || taskId.equals("本月试听额度已用尽，请开通超级会员")
                                || taskId.equals("本月试听字数余额不足，请开通超级会员")
                                || "本月试听额度已用尽，请开通会员".equals(taskId)) {

                            // Membership-expiry and monthly-limit replies: the server message
                            // itself becomes the dialog text, and 100050 is reported.
                            AppUtils.showAgreementDialog(context, taskId, "取消", "去开通",
                                    new DialogClickListener() {
                                        @Override
                                        public void onClick(int index) {
                                            if (index == 1) {
                                                Intent intent = new Intent();
                                                intent.setClass(context, ChargeActivity.class);

                                                if (context instanceof Application) {
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }

                                                // The message text decides the tab. Only messages
                                                // that mention the super-member tier open the SVIP page.
                                                if (taskId.contains("超级会员")) {
                                                    intent.putExtra("vip_index", 1);//去直接进入超级会员页
                                                }

                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                            listener.onFailed("100050", taskId);
                        } else if (taskId.equals("字符包已用尽，请购买字符包")
                                || taskId.equals("字符包余额不足，请购买字符包")) {
                            // Character package empty or short: the purchase dialog loads its own
                            // quota figures asynchronously, while 100051 is reported at once.
                            showBuyResourceDialog(context);
                            listener.onFailed("100051", taskId);
                        } else if (taskId.equals("本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包")
                                || taskId.equals("本月金牌字符余额不足，您可以切换至普通主播或购买字符加量包")) {
                            // These two quota texts get no dialog; only 100055 and the message are
                            // reported.
                            listener.onFailed("100055", taskId);
                        } else {
                            // Any other reply is taken as success and passed on unchanged.
                            listener.onSuccess(taskId);
                        }
                    } catch (Exception e) {
                        // Any exception in the branches above, including one thrown by the
                        // listener, becomes failure code 500 with the raw reply.
                        e.printStackTrace();
                        listener.onFailed("500", taskId);
                    }
                }

                @Override
                public void fail(int errCode) {
                    // Starting from 0, retries run for counts 0 to 4, so there are six attempts in
                    // total before giving up.
                    if (retryCount < 5) {
                        checkAuth(context, scene, action, retryCount + 1, listener);//尝试5次连接服务器
                    } else {
                        // Only the final failure is reported as an event. checkTrialStatus, by
                        // contrast, reports every failed attempt.
                        EventReporter.reportEvent(context, "httpRequestFailed", "errcode = " + errCode);
                        listener.onFailed("" + errCode, "数据获取失败:" + errCode + ";" + scene);
                    }
                }
            });

        } else {
            // Offline: fails at once with code 500 and no retry.
            listener.onFailed("500", "没有网络,请联网");
        }
    }

    /**
     * Sends scene and action to the trial URL and reads a JSON reply whose status field decides
     * the outcome. The listener receives the raw body on success, or the status code on failure;
     * dialogs open only for known codes.
     */
    public static void checkTrialStatus(final Context context, final String scene, final String action, final int retryCount, final ConfirmListener listener) {
        if (AppUtils.isNetworkAvailable(context)) {
            HttpClient.Request request = new HttpClient.Request();
            request.setUrl(HttpClient.INSTANCE.getTrialUrl(context));
            request.setParams("");
            request.setScene(scene);
            request.setAction(action);
            // Unlike checkAuth, no session id is passed with this request.
            request.send(1, new HttpClient.Callback() {
                @Override
                public void progress(float v) {

                }

                @Override
                public void success(String traceId) {
                    try {
                        JSONObject jsonObject = new JSONObject(traceId);
                        // opt returns null when status is absent, and that counts as success, as
                        // do an empty status and "0".
                        Object status = jsonObject.opt("status");
                        if (status == null) {
                            listener.onSuccess(traceId);
                        } else {
                            String s = (String) status;
                            if (TextUtils.isEmpty(s)) {
                                listener.onSuccess(traceId);
                            } else {
                                if ("0".equals(s)) {
                                    listener.onSuccess(traceId);
                                } else {
                                    // needUse marks nine scene ids. For these, 100027 gives a
                                    // toast instead of the upgrade dialog, and 100047 or 100048
                                    // give no login dialog; other codes behave the same for every
                                    // scene.
                                    boolean needUse = "1076".equals(scene) || "1101".equals(scene) || "1102".equals(scene) ||
                                            "1024".equals(scene) || "1025".equals(scene) || "1026".equals(scene) || "1027".equals(scene)
                                            || "1083".equals(scene) || "1084".equals(scene);
                                    if (s.equals("100027")) {
                                        if (needUse) {
                                            ToastHelper.showToast(context, "请检查权限或升级版本");
                                        } else {
                                            AppUtils.showUpgradeDialog(context);
                                        }
                                        listener.onFailed(s);
                                    } else if (s.equals("100046")) {
                                        // Same toast as checkAuth's 100046 branch, but reported
                                        // through the one-argument onFailed.
                                        ToastHelper.showToast(context, "认证信息出错，请升级版本");
                                        listener.onFailed(s);
                                    } else if (s.equals("100047")) {
                                        if (!needUse) {
                                            AppUtils.showAgreementDialog(context, "长时间未登录，请重新登录", "取消", "登录", new DialogClickListener() {
                                                @Override
                                                public void onClick(int index) {
                                                    if (index == 1) {
                                                        if (context instanceof Activity) {
                                                            AppUtils.goToLogin((Activity) context);
                                                        } else {
                                                            AppUtils.goToLogin(ActivityStack.getInstance().getTopActivity());
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        listener.onFailed(s);
                                    } else if (s.equals("100048")) {
                                        if (!needUse) {
                                            AppUtils.showAgreementDialog(null, "试听次数已用完，请登录", "取消", "登录", new DialogClickListener() {
                                                @Override
                                                public void onClick(int index) {
                                                    if (index == 1) {
                                                        if (context instanceof Activity) {
                                                            AppUtils.goToLogin((Activity) context);
                                                        } else {
                                                            AppUtils.goToLogin(ActivityStack.getInstance().getTopActivity());
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        listener.onFailed(s);
                                    } else if (s.equals("100049")) {
                                        // 100049 always shows the join prompt, whatever the
                                        // membership tier, unlike checkAuth's tiered handling of
                                        // its quota message.
                                        AppUtils.showAgreementDialog(context, "试听次数已用完，请开通会员", "取消", "去开通", new DialogClickListener() {
                                            @Override
                                            public void onClick(int index) {
                                                if (index == 1) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(context, ChargeActivity.class);
                                                    if (context instanceof Application) {
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    }
                                                    context.startActivity(intent);
                                                }
                                            }
                                        });
                                        listener.onFailed(s);
                                    } else if ("100050".equals(s) || "100053".equals(s)) {
                                        String msg;
                                        if ("100050".equals(s)) {
                                            msg = "会员时间已到期，请开通会员";
                                        } else {
                                            msg = "本月试听额度已用尽，请开通超级会员";
                                        }

                                        AppUtils.showAgreementDialog(context, msg, "取消", "去开通", new DialogClickListener() {
                                            @Override
                                            public void onClick(int index) {
                                                if (index == 1) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(context, ChargeActivity.class);
                                                    if (context instanceof Application) {
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    }
                                                    context.startActivity(intent);
                                                }
                                            }
                                        });
                                        listener.onFailed(s);
                                    } else if ("100051".equals(s) || "100052".equals(s)) {
                                        // 100051 and 100052 both open the purchase dialog, whose
                                        // quota figures load after this failure has already been
                                        // reported.
                                        showBuyResourceDialog(context);
                                        listener.onFailed(s);
                                    } else if ("100054".equals(s) || "100055".equals(s)) {
                                        // 100054 and 100055 are reported with no dialog or toast.
                                        listener.onFailed(s);
                                    } else {
                                        // Any other nonzero status forwards the server's descinfo
                                        // text. If that key is missing, getString throws
                                        // JSONException and the catch below sends the generic
                                        // retry message instead.
                                        String descInfo = jsonObject.getString("descinfo");
                                        listener.onFailed(descInfo);
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON or a missing descinfo ends here with a generic retry
                        // message.
                        listener.onFailed("请稍后重试");
                    }
                }

                @Override
                public void fail(int errCode) {
                    // Every failed attempt is reported, including attempts that will be retried.
                    EventReporter.reportEvent(context, "httpRequest", "errcode = " + errCode);
                    // Starting from 0, up to five retries follow the first attempt. After that,
                    // the two-argument onFailed carries the code and the scene.
                    if (retryCount < 5) {
                        checkTrialStatus(context, scene, action, retryCount + 1, listener);//尝试5次连接服务器
                    } else {
                        listener.onFailed("" + errCode, "errCode:" + errCode + ";" + scene);
                    }
                }
            });
        } else {
            // Offline: the one-argument failure is sent with no retry and no code.
            listener.onFailed("没有网络,请联网");
        }

    }

}
