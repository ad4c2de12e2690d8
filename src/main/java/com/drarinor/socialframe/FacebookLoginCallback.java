/*
 * Receives a Facebook SDK login outcome and only writes one error-level log line, tagged "test",
 * for success, cancel or error. The LoginResult and the exception are never read.
 */
package com.drarinor.socialframe;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback implements FacebookCallback<LoginResult> 
{
	FacebookLoginCallback() {}

	@Override
	public void onSuccess(LoginResult loginResult) 
	{
		Log.e("test", "success");
		
	}

	@Override
	public void onCancel() 
	{
		Log.e("test", "onCancel");
	}

	@Override
	public void onError(FacebookException exception) 
	{
		Log.e("test", "onError");
	}
}
