// Stand-in for the pay SDK's payment callback, which is not rebuilt here.
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback
{
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
