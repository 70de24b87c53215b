/*
 * Chat base class that extends ChatBaseActivity but repeats its notification logic with its own
 * fields. Its notificationManager and notifiId hide the parent's members of the same name. As a
 * result, onCreate assigns both managers, and onResume cancels id 11 through each one in turn,
 * after the parent has started Umeng timing. notifyNewMessage overrides the parent version with
 * the same foreground check, type-9 filtering and ticker notification. onPause is inherited, so
 * the Umeng pause is still reported.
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

public class HXBaseActivity extends ChatBaseActivity
{
    /**
     * Hides the parent field: code in this class reads this copy, while inherited parent methods
     * read their own, which is why both are assigned in onCreate.
     */
    protected NotificationManager notificationManager;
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
        // The parent's onResume has already cancelled the same id through its own manager; this
        // repeat goes through this class's copy.
        notificationManager.cancel(notifiId);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Replaces the parent method entirely, so a change to the filtering or the notification must
     * be made in both classes to keep them consistent.
     */
    @Override
    protected void notifyNewMessage(EMMessage message)
    {
        if (!EasyUtils.isAppRunningForeground(this))
        {
            return;
        }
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
            // As in the parent, a type-9 message that was not sent by the stored user and not
            // addressed to the stored nickname is deleted from its conversation instead of being
            // announced.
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
            ticker = ticker.replaceAll("\\[\\{e:\\d+\\}\\]", "[表情]");
        }
        mBuilder.setTicker(message.getStringAttribute("nickname", "") + ": " + Html.fromHtml(ticker));

        Intent intent = new Intent(this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code matches notifiId; FLAG_ONE_SHOT lets a tap fire the intent once, and
        // FLAG_IMMUTABLE stops other senders from filling in or changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);


        Notification notification = mBuilder.build();

        notificationManager.notify(notifiId, notification);
        notificationManager.cancel(notifiId);
    }

    /**
     * 返回键
     */
    @Override
    public void back(View view)
    {
        finish();
    }
}
