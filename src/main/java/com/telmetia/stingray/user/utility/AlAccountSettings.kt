/*
 * Answers questions about the active account from the application's profile and keeps small
 * per-user preferences in the application's secure settings. The account checks fall through to
 * false whenever the profile, the active account or the role is absent. Each getter for a stored
 * value removes its key and returns a default if retrieval throws.
 */
package com.telmetia.stingray.user.utility

import com.telmetia.stingray.EngageApplication

object AlAccountSettings {

        /**
         * Returns true if the role of the active account is Operator.
         */
    @JvmStatic
    fun isOperator(): Boolean{
            // The role comparison ignores case, so "operator" or "OPERATOR" also returns true.
            EngageApplication.getProfile()?.let { profile ->
                profile.activeAccount?.let { account ->
                        account.roleName?.let{ userRole ->
                            if (userRole.equals("Operator", true)) return true
                        }
                }
            }

            return false

    }

    @JvmStatic
    fun isNonEngageManaged(): Boolean {
            // Returns true only when an active account exists and its engageManaged is false. A
            // missing profile gives the same false as an engage-managed account.
            EngageApplication.getProfile()?.let { profile ->
                profile.activeAccount?.let { account ->
                    if (!account.engageManaged) return true
                }
            }
            return false
        }

        /**
         * removes the stored user email
         */
        @JvmStatic
        fun removeUserEmail() = EngageApplication.getSecureSettings().remove("userEmail")

        @JvmStatic
        fun getUserEmail(): String? =
                EngageApplication.getSecureSettings().run {
                        try {
                            // Although the return type is nullable, this never returns null: a
                            // null from retrieve trips !! and falls into the catch, which returns
                            // an empty string.
                            retrieve("userEmail", String::class.java)!!
                        } catch (e: Exception) {
                            //this allows a default value.
                            remove("userEmail")
                            ""
                        }

            }

        /**
         * Writes the key that getUserEmail and removeUserEmail use.
         */
        @JvmStatic
        fun setUserEmail(value: String?) = EngageApplication.getSecureSettings().store("userEmail", value, "")


        @JvmStatic
        fun getControlLockAssignmentWarning(): Boolean = EngageApplication.getSecureSettings().run {
                try {
                    // javaObjectType requests java.lang.Boolean rather than the primitive class. A
                    // null result throws at !! and yields false.
                    retrieve("controlLockAssignmentWarning", Boolean::class.javaObjectType)!!
                } catch(e: Exception) {
                    //This allows a default value.
                    remove("controlLockAssignmentWarning")
                    false
                }
            }

        @JvmStatic
        fun setControlLockAssignmentWarning(value: Boolean) = EngageApplication.getSecureSettings().store("controlLockAssignmentWarning", value)

    }
