// Stand-in for the pay SDK's sign-in callback, which is not rebuilt here.
package com.iapppay.mpay.ifmgr;

public interface IAccountCallback
{
	void onCallBack(int resultCode, String data);
}
