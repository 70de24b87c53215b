/*
 * Creates a User whose username and NickName both start as the given IM user name.
 */
package com.tallario.entertainment.applib;

import com.tallario.entertainment.domain.User;

/**
 * Chat user known only by its IM user name; a domain.User whose nickname starts as that name.
 */
public class EaseUser extends User {

	public EaseUser(String username) {
		this.username = username;
		this.NickName = username;
	}
}
