/*
 * Contract for mediators that can set or clear the shared authentication token.
 */
package com.telmetia.orcalib.auth.domain;

import com.telmetia.orcalib.common.data.Mediator;

public interface ILoginMediator extends Mediator {
	public void clearAuthentication();
	public void setAuthentication(String authentication);
}
