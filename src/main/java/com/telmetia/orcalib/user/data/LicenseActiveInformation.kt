/*
 * Groups a license's name, duration and active status as mutable strings.
 */
package com.telmetia.orcalib.user.data

data class LicenseActiveInformation(
        var licenseName: String,
        var licenseDuration: String,
        var licenseActiveStatus: String
)
