/*
 * Sends and receives the community's in-app events through LocalBroadcastManager, so they never
 * leave the process. Each kind of event has its own action string; every send also stores a
 * BROADCAST_TYPE under "type", and feed or user events carry the FeedItem or CommUser as an extra.
 * A DefalutReceiver subclass is registered for each action it wants and overrides the matching
 * onReceive... hooks; unRegisterBroadcast removes it from every action at once.
 */
package com.vellarex.haigou.ui.community.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;

/**
 * Broadcasts inside the app about community users, feeds and logins. Each register method
 * subscribes a DefalutReceiver to one kind; the receiver hands each broadcast to the matching
 * onReceive... method, where getType, getFeed and getUser read it.
 */
public class BroadcastUtils {

    /**
     * Stored in every broadcast sent from here under KEY_TYPE and read back by getType.
     */
    public enum BROADCAST_TYPE {
        TYPE_CREATE_FEED, TYPE_FEED_DELETE, TYPE_FEED_POST, TYPE_FINISH_SELF, TYPE_H5_LOGIN,
        TYPE_LOGIN_ACCOUNT, TYPE_LOGOUT_ACCOUNT, TYPE_USER_CANCEL_FOLLOW, TYPE_USER_UPDATE
    }

    /**
     * Receivers are matched on these actions alone; the type extra plays no part in delivery.
     */
    private static final String ACTION_USER = "com.vellarex.haigou.community.USER";
    private static final String ACTION_FEED = "com.vellarex.haigou.community.FEED";
    private static final String ACTION_UPDATE_FEED = "com.vellarex.haigou.community.UPDATE_FEED";
    private static final String ACTION_CREATE_FEED = "com.vellarex.haigou.community.CREATE_FEED";
    private static final String ACTION_FINISH_SELF = "com.vellarex.haigou.community.FINISH_SELF";
    private static final String ACTION_LOGIN = "com.vellarex.haigou.community.LOGIN";
    private static final String ACTION_LOGOUT = "com.vellarex.haigou.community.LOGOUT";
    private static final String ACTION_H5_LOGIN = "com.vellarex.haigou.community.H5_LOGIN";

    private static final String KEY_TYPE = "type";
    private static final String KEY_FEED = "feed";
    private static final String KEY_USER = "user";

    /**
     * A receiver may be registered for several actions by calling several of these methods; each
     * call adds one IntentFilter.
     */
    public static void registerUserBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_USER);
    }

    public static void registerFeedBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_FEED);
    }

    public static void registerFeedUpdateBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_UPDATE_FEED);
    }

    /**
     * Pairs with sendCreateFeedSuccess, which sends ACTION_CREATE_FEED.
     */
    public static void registersendFeedBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_CREATE_FEED);
    }

    public static void registerFinshSelfBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_FINISH_SELF);
    }

    public static void registerLoginBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_LOGIN);
    }

    public static void registerLogoutBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_LOGOUT);
    }

    public static void registerH5LoginBroadcast(Context context, DefalutReceiver receiver) {
        register(context, receiver, ACTION_H5_LOGIN);
    }

    public static void unRegisterBroadcast(Context context, DefalutReceiver receiver) {
        // LocalBroadcastManager removes every registration of the receiver, whichever register
        // methods added them.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendCreateFeedSuccess(Context context) {
        send(context, new Intent(ACTION_CREATE_FEED), BROADCAST_TYPE.TYPE_CREATE_FEED);
    }

    /**
     * Goes to receivers registered through registerFeedBroadcast, with type TYPE_FEED_DELETE and
     * the deleted feed under "feed".
     */
    public static void sendFeedDeleteBroadcast(Context context, FeedItem feedItem) {
        send(context, new Intent(ACTION_FEED).putExtra(KEY_FEED, feedItem),
                BROADCAST_TYPE.TYPE_FEED_DELETE);
    }

    /**
     * The logged-in user travels under "user", read with getUser.
     */
    public static void sendLoginSuccess(Context context, CommUser user) {
        send(context, new Intent(ACTION_LOGIN).putExtra(KEY_USER, user),
                BROADCAST_TYPE.TYPE_LOGIN_ACCOUNT);
    }

    /**
     * Carries no user, so getUser returns null for a logout broadcast.
     */
    public static void sendLogoutSuccess(Context context) {
        send(context, new Intent(ACTION_LOGOUT), BROADCAST_TYPE.TYPE_LOGOUT_ACCOUNT);
    }

    /**
     * Goes to receivers registered through registerUserBroadcast, with type TYPE_USER_UPDATE.
     */
    public static void sendUserUpdateBroadcast(Context context, CommUser user) {
        send(context, new Intent(ACTION_USER).putExtra(KEY_USER, user),
                BROADCAST_TYPE.TYPE_USER_UPDATE);
    }

    private static void register(Context context, DefalutReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(action));
    }

    private static void send(Context context, Intent intent, BROADCAST_TYPE type) {
        intent.putExtra(KEY_TYPE, type);
        // sendBroadcast queues the intent and returns; receivers run later on the main thread, not
        // inside this call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static abstract class DefalutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatch is by action only; an action with no branch here is ignored.
            String action = intent.getAction();
            if (ACTION_USER.equals(action)) {
                onReceiveUser(intent);
            } else if (ACTION_FEED.equals(action)) {
                onReceiveFeed(intent);
            } else if (ACTION_UPDATE_FEED.equals(action)) {
                onReceiveUpdateFeed(intent);
            } else if (ACTION_CREATE_FEED.equals(action)) {
                onReceiveCreateFeed(intent);
            } else if (ACTION_FINISH_SELF.equals(action)) {
                onReceiveFinishSelf(intent);
            } else if (ACTION_LOGIN.equals(action)) {
                onReceiveLoginStatus(intent);
            } else if (ACTION_LOGOUT.equals(action)) {
                onReceiveLogoutStatus(intent);
            } else if (ACTION_H5_LOGIN.equals(action)) {
                onReceiveH5Login(intent);
            }
        }

        /**
         * The hooks do nothing by default, so a subclass overrides only those for the actions it
         * registered.
         */
        public void onReceiveUser(Intent intent) {
        }

        public void onReceiveFeed(Intent intent) {
        }

        public void onReceiveUpdateFeed(Intent intent) {
        }

        public void onReceiveCreateFeed(Intent intent) {
        }

        public void onReceiveFinishSelf(Intent intent) {
        }

        public void onReceiveLoginStatus(Intent intent) {
        }

        public void onReceiveLogoutStatus(Intent intent) {
        }

        public void onReceiveH5Login(Intent intent) {
        }

        public BROADCAST_TYPE getType(Intent intent) {
            // The enum is stored as a Serializable extra; returns null for an intent sent without
            // it.
            return (BROADCAST_TYPE) intent.getSerializableExtra(KEY_TYPE);
        }

        public FeedItem getFeed(Intent intent) {
            // Null when the broadcast carries no feed, as with login or logout.
            return intent.getParcelableExtra(KEY_FEED);
        }

        public CommUser getUser(Intent intent) {
            return intent.getParcelableExtra(KEY_USER);
        }
    }
}
