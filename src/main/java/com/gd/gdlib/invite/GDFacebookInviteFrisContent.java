package com.gd.gdlib.invite;

import java.util.List;

/**
 * A Facebook invite: the friends to invite and the message; passed to the invite screen as JSON.
 */
public class GDFacebookInviteFrisContent {
    public List<String> friendIds;
    public String message;
}
