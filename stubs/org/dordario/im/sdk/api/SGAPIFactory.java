package org.dordario.im.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;
import org.dordario.im.sdk.modelmsg.InvitationResp;
import org.dordario.im.sdk.modelmsg.SGMediaMessage;
import org.dordario.im.sdk.modelmsg.SendAuth;
import org.dordario.im.sdk.modelmsg.SendMessageToSG;

/**
 * Stand-in for the SG SDK (outside code, not served by any registry; the SG app is a sign-in and
 * share service that is not here). Requests go to the SG app, package SG_PACKAGE, as an intent
 * whose extras hold the request; the SG app answers with an intent to the app's SGEntryActivity,
 * whose extras handleIntent reads under the same keys.
 */
public class SGAPIFactory {
    public static final String SG_PACKAGE = "org.dordario.im";
    public static final String ACTION_REQ = SG_PACKAGE + ".action.SDK_REQ";

    public static final String EXTRA_APP_ID = "_sg_app_id";
    public static final String EXTRA_TYPE = "_sg_type";
    public static final String EXTRA_TRANSACTION = "_sg_transaction";
    public static final String EXTRA_STATE = "_sg_state";
    public static final String EXTRA_SCENE = "_sg_scene";
    public static final String EXTRA_TITLE = "_sg_title";
    public static final String EXTRA_DESCRIPTION = "_sg_description";
    public static final String EXTRA_OBJECT_TYPE = "_sg_object_type";
    public static final String EXTRA_ERR_CODE = "_sg_err_code";
    public static final String EXTRA_CODE = "_sg_code";
    public static final String EXTRA_ROOM_ID = "_sg_room_id";
    public static final String EXTRA_ROOM_TOKEN = "_sg_room_token";
    public static final String EXTRA_OPEN_ID = "_sg_open_id";

    public static ISGAPI createSGAPI(Context context, String appId) {
        return new SGAPI(context, appId);
    }

    private static class SGAPI implements ISGAPI {
        private final Context context;
        private final String appId;

        SGAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isSGAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(SG_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isSGAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString(EXTRA_APP_ID, appId);
            extras.putString(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                extras.putInt(EXTRA_TYPE, 10002);
                extras.putString(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToSG.Req) {
                SendMessageToSG.Req msgReq = (SendMessageToSG.Req) req;
                SGMediaMessage message = msgReq.mediaMessage;
                if (message == null || message.mediaObject == null || !message.mediaObject.checkArgs()) {
                    return false;
                }
                extras.putInt(EXTRA_TYPE, 10001);
                extras.putInt(EXTRA_SCENE, msgReq.scene);
                extras.putString(EXTRA_TITLE, message.title);
                extras.putString(EXTRA_DESCRIPTION, message.description);
                extras.putInt(EXTRA_OBJECT_TYPE, message.mediaObject.type());
                message.mediaObject.serialize(extras);
            } else {
                return false;
            }
            Intent intent = new Intent(ACTION_REQ).setPackage(SG_PACKAGE).putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, ISGAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case 10001:
                    resp = new SendMessageToSG.Resp();
                    break;
                case 10002:
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(EXTRA_CODE);
                    resp = authResp;
                    break;
                case 10003:
                    InvitationResp inviteResp = new InvitationResp();
                    inviteResp.roomId = intent.getStringExtra(EXTRA_ROOM_ID);
                    inviteResp.roomToken = intent.getStringExtra(EXTRA_ROOM_TOKEN);
                    inviteResp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
                    resp = inviteResp;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResp(resp);
            return true;
        }
    }
}
