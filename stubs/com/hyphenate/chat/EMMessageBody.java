// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMMessageBody: base of the message bodies.
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {
	private static final long serialVersionUID = 1L;
}
