/*
 * A chat user whose username is lowercased before reaching EaseUser.
 */
package com.tallario.entertainment.domain;

import com.tallario.entertainment.applib.EaseUser;

public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }

}
