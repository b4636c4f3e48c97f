/*
 * Login mediator whose ILoginMediator methods are met entirely by the authentication methods it
 * inherits from WebMediator.
 */
package com.telmetia.orcalib.auth.domain;

import android.content.Context;

import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;

public class LoginMediator extends WebMediator implements ILoginMediator{
	public LoginMediator(Context context, IAlOrcaEnvironment currentEnvironment) {
		super(context, currentEnvironment);
	}
}
