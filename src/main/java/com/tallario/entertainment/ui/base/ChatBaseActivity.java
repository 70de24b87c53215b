/*
 * Base class for chat screens that alerts the user to incoming Hyphenate messages. onCreate
 * fetches the NotificationManager, and onResume and notifyNewMessage both rely on it. onResume
 * clears the notification under notifiId and starts Umeng session timing, which onPause ends.
 * notifyNewMessage runs only while the app is in the foreground. It removes type-9 messages meant
 * for someone else from their conversation, and for other messages it posts a ticker notification
 * that opens MainTabActivity.
 */
package com.tallario.entertainment.ui.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;

import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.utils.CommonUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EasyUtils;
import com.umeng.analytics.MobclickAgent;

public class ChatBaseActivity extends EventBusActivity
{
    protected NotificationManager notificationManager;
    /**
     * A single fixed id serves as both the notification id and the PendingIntent request code, so
     * each new message replaces the previous notification and onResume can clear it.
     */
    private final static int notifiId = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        notificationManager.cancel(notifiId);
        MobclickAgent.onResume(this);           //友盟统计时长
    }


    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Umeng's pause is reported in onPause.
        MobclickAgent.onPause(this);
    }

    protected void notifyNewMessage(EMMessage message)
    {
        if (!EasyUtils.isAppRunningForeground(this))
        {
            return;
        }
        // For type 9, the sender id may arrive as an int or as a string attribute. An int read of
        // 0 falls back to parsing the string, which throws NumberFormatException if the string is
        // not numeric.
        if (message.getIntAttribute("type", 0) == 9)
        {
            int sendUserId;
            if (message.getIntAttribute("sendUserId", 0) == 0)
            {
                sendUserId = Integer.parseInt(message.getStringAttribute("sendUserId", "0"));
            }
            else
            {
                sendUserId = message.getIntAttribute("sendUserId", 0);
            }
            // The message is kept only if the sender is the stored user or tousername equals the
            // stored nickname; otherwise it is deleted from the conversation keyed by its
            // recipient, and no alert is shown.
            if (sendUserId != GlobalApplication.spUtil.getLong("UserID", 0)
                    && !message.getStringAttribute("tousername", "").equals(GlobalApplication.spUtil.getString("NickName", "")))
            {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                conversation.removeMessage(message.getMsgId());
                return;
            }
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getApplicationInfo().icon)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);

        String ticker = CommonUtils.getMessageDigest(message, this);
        String noticeText = getResources().getString(R.string.expression);
        if (message.getType() == EMMessage.Type.TXT)
        {
            // Emoji codes are replaced by a text placeholder, so "hi[{e:12}]" shows as "hi[表情]";
            // Html.fromHtml then strips any markup from the digest.
            ticker = ticker.replaceAll("\\[\\{e:\\d+\\}\\]", "[表情]");
        }
        mBuilder.setTicker(message.getStringAttribute("nickname", "") + ": " + Html.fromHtml(ticker));

        Intent intent = new Intent(this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_ONE_SHOT makes the tap intent usable only once; FLAG_IMMUTABLE is required from targetSdk 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);


        Notification notification = mBuilder.build();

        // Posting under notifiId replaces any earlier alert, and the cancel right after removes it
        // from the status bar again.
        notificationManager.notify(notifiId, notification);
        notificationManager.cancel(notifiId);
    }

    /**
     * 返回键
     */
    @Override
    public void back(View view)
    {
        // Handles the layout's back button by closing this screen only.
        finish();
    }
}
