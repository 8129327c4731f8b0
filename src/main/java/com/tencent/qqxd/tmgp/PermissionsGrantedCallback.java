/*
 * Holds, in two final fields set by the constructor, a permission request code and the Runnable
 * tied to it.
 */
package com.tencent.qqxd.tmgp;

/*权限请求的编号，及全部权限获准后要执行的任务*/
class PermissionsGrantedCallback {
	final int requestId;
	final Runnable runnable;

	PermissionsGrantedCallback(int requestId, Runnable runnable) {
		this.requestId = requestId;
		this.runnable = runnable;
	}
}
