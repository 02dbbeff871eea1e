package org.cocos2dx.cpp;

/**
 * Native bridge; calling before its library loads throws UnsatisfiedLinkError.
 */
public class AndroidJNI {
	/**
	 * 通知から起動されたか
	 * @param notification_idn	通知のIDn
	 * @param name				削除用のID
	 */
	public static native void setFromNotification(int notification_idn, String name);
}
