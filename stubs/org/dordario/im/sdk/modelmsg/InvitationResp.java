package org.dordario.im.sdk.modelmsg;

import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the SG SDK: an invitation to a game room, opened from the SG app.
 */
public class InvitationResp extends BaseResp {
    public String roomId;
    public String roomToken;
    public String openId;

    @Override
    public int getType() {
        return 10003;
    }
}
