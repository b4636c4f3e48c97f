/*
 * Immutable row model pairing a Credential with the function text shown for it and whether it is
 * marked for deletion.
 */
package com.telmetia.stingray.user.domain

import com.telmetia.orcalib.user.data.Credential

data class CredentialAdapterItem(val credential: Credential, val credentialFunctionValue: String,
                                 val isSelectedForDeletion: Boolean)
