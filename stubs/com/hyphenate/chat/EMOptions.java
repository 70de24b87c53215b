// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMOptions: client options. The in-memory client has
// none to set; the app only holds the object EMClient.getOptions() returns.
package com.hyphenate.chat;

public class EMOptions {
}
